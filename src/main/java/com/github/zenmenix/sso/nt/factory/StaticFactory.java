/*
 * Routes each kind of Netty pipeline part to the factory that builds it. One instance of each
 * factory is created when this class loads and lives as long as the class. Each static method
 * forwards its ItemType to the one method that factory overrides. The initializers and templates
 * call these while building pipelines and bootstraps, so whether a call returns a new object or a
 * shared one is decided by the factory, not here.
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
 * 各工厂的静态入口
 */
public class StaticFactory {

    private static final Factory INITIALIZER_FACTORY = new InitializerFactory();

    private static final Factory SERVER_HANDLER_FACTORY = new ServerHandlerFactory();

    private static final Factory CLIENT_HANDLER_FACTORY = new ClientHandlerFactory();

    private static final Factory ENCODER_FACTORY = new EncoderFactory();

    private static final Factory DECODER_FACTORY = new DecoderFactory();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory();

    private StaticFactory() {
    }

    public static ChannelInitializer<SocketChannel> getInitializer(ItemType name) {
        return INITIALIZER_FACTORY.getInitializer(name);
    }

    public static ServerChannelHandler getServerHandler(ItemType type) {
        return SERVER_HANDLER_FACTORY.getServerHandler(type);
    }

    public static ClientChannelHandler getClientHandler(ItemType type) {
        return CLIENT_HANDLER_FACTORY.getClientHandler(type);
    }

    /**
     * Unlike the other methods, this one goes through a field typed as ThreadFactory rather than
     * as Factory.
     */
    public static ThreadPoolExecutor getThread(ItemType itemType) {
        return THREAD_FACTORY.getThread(itemType);
    }

    public static ChannelOutboundHandlerAdapter getEncoder(ItemType type) {
        return ENCODER_FACTORY.getEncoder(type);
    }

    public static ChannelInboundHandlerAdapter getDecoder(ItemType type) {
        return DECODER_FACTORY.getDecoder(type);
    }

}
