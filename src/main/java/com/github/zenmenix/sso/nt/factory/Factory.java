/*
 * Declares one lookup per kind of Netty part, each keyed by an item type: channel initializers,
 * server and client handlers, thread pools, encoders and decoders. The factories in this package
 * that extend AbstractFactory each override exactly one of these lookups. Each shown override
 * returns null for a type it does not handle.
 */
package com.github.zenmenix.sso.nt.factory;

import com.github.zenmenix.sso.nt.handler.ClientChannelHandler;
import com.github.zenmenix.sso.nt.handler.ServerChannelHandler;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.socket.SocketChannel;

import java.util.concurrent.ThreadPoolExecutor;

public interface Factory {

    ChannelInitializer<SocketChannel> getInitializer(ItemType name);

    ServerChannelHandler getServerHandler(ItemType type);

    ClientChannelHandler getClientHandler(ItemType type);

    ThreadPoolExecutor getThread(ItemType itemType);

    ChannelOutboundHandlerAdapter getEncoder(ItemType type);

    ChannelInboundHandlerAdapter getDecoder(ItemType type);

}
