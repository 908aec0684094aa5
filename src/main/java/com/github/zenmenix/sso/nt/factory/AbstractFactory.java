/*
 * Gives every Factory method a default that returns null, so each concrete factory overrides only
 * the one kind of product it makes. StaticFactory calls each factory only through its matching
 * method. Asking one of these factories for another kind yields null rather than an error.
 */
package com.github.zenmenix.sso.nt.factory;

import com.github.zenmenix.sso.nt.handler.ClientChannelHandler;
import com.github.zenmenix.sso.nt.handler.ServerChannelHandler;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.socket.SocketChannel;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 各工厂只覆盖自己的那一项，其余给 null
 */
public abstract class AbstractFactory implements Factory {

    @Override
    public ChannelInitializer<SocketChannel> getInitializer(ItemType name) {
        return null;
    }

    @Override
    public ServerChannelHandler getServerHandler(ItemType type) {
        return null;
    }

    @Override
    public ClientChannelHandler getClientHandler(ItemType type) {
        return null;
    }

    @Override
    public ThreadPoolExecutor getThread(ItemType itemType) {
        return null;
    }

    @Override
    public ChannelOutboundHandlerAdapter getEncoder(ItemType type) {
        return null;
    }

    @Override
    public ChannelInboundHandlerAdapter getDecoder(ItemType type) {
        return null;
    }

}
