/*
 * Builds each client connection's pipeline in order. Inbound bytes are cut into lines and turned
 * into Strings, so the named heartbeat handler sees one String per line. Outgoing Strings pass
 * through the encoder.
 */
package com.github.zenmenix.sso.nt.initiallizer;

import com.github.zenmenix.sso.nt.factory.ItemType;
import com.github.zenmenix.sso.nt.factory.StaticFactory;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

/**
 * 按行读字符串，交给心跳客户端处理
 */
public class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    protected void initChannel(SocketChannel ch) {
        ch.pipeline()
                .addLast(StaticFactory.getDecoder(ItemType.LINE_BASED_DECODER))
                .addLast(StaticFactory.getDecoder(ItemType.STRING_DECODER))
                .addLast(StaticFactory.getEncoder(ItemType.STRING_ENCODER))
                .addLast(InitializerConstants.HEARTBEAT_CLIENT_HANDLER,
                        StaticFactory.getClientHandler(ItemType.HEARTBEAT_CLIENT_HANDLER));
    }

}
