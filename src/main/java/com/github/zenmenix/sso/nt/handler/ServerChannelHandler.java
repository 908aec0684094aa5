/*
 * Abstract inbound-handler base type that the server handler factory returns.
 */
package com.github.zenmenix.sso.nt.handler;

import io.netty.channel.ChannelInboundHandlerAdapter;

public abstract class ServerChannelHandler extends ChannelInboundHandlerAdapter {
}
