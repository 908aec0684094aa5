/*
 * Empty inbound-handler base type that the client handler factory returns.
 */
package com.github.zenmenix.sso.nt.handler;

import io.netty.channel.ChannelInboundHandlerAdapter;

public class ClientChannelHandler extends ChannelInboundHandlerAdapter {
}
