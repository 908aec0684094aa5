/*
 * Runs once for each accepted connection. It logs the peer's address, then builds the same line,
 * String and encoder chain as the client side, ending in the named heartbeat server handler, so
 * both ends exchange newline-separated text.
 */
package com.github.zenmenix.sso.nt.initiallizer;

import com.github.zenmenix.sso.nt.factory.ItemType;
import com.github.zenmenix.sso.nt.factory.StaticFactory;
import com.github.zenmenix.sso.nt.util.DebugUtil;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

/**
 * 按行读字符串，交给心跳处理
 */
public class ServerChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    protected void initChannel(SocketChannel ch) {
        DebugUtil.debug("client connected", ch.remoteAddress());
        ch.pipeline()
                .addLast(StaticFactory.getDecoder(ItemType.LINE_BASED_DECODER))
                .addLast(StaticFactory.getDecoder(ItemType.STRING_DECODER))
                .addLast(StaticFactory.getEncoder(ItemType.STRING_ENCODER))
                .addLast(InitializerConstants.HEARTBEAT_SERVER_HANDLER,
                        StaticFactory.getServerHandler(ItemType.HEARTBEAT_SERVER_HANDLER));
    }

}
