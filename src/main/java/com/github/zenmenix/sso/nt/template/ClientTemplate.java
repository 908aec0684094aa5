/*
 * Connects to the registry at host and port using a one-thread NIO event loop and the client
 * initializer. It then blocks the calling thread until that connection closes, which is why
 * callers such as the tests run it on a thread of its own.
 */
package com.github.zenmenix.sso.nt.template;

import com.github.zenmenix.sso.nt.factory.ItemType;
import com.github.zenmenix.sso.nt.factory.StaticFactory;
import com.github.zenmenix.sso.nt.util.DebugUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * 心跳客户端：run 连接 host:port，阻塞到通道关闭
 */
public class ClientTemplate implements NettyTemplate {

    private final String host;

    private final int port;

    public ClientTemplate(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Bootstrap bootstrap = new Bootstrap().group(group)
                    .channel(NioSocketChannel.class)
                    .handler(StaticFactory.getInitializer(ItemType.CLIENT_INITIALIZER));
            // A refused connect throws out of sync(), is logged by the catch, and run returns once
            // the loop group is shut down; nothing retries.
            bootstrap.connect(host, port).sync().channel().closeFuture().sync();
        } catch (Exception e) {
            DebugUtil.warn("client", e);
        } finally {
            group.shutdownGracefully();
        }
    }

}
