/*
 * Listens for heartbeat clients. A one-thread boss group accepts connections and a default-sized
 * worker group serves them, each accepted channel getting its pipeline from the server
 * initializer. run blocks until the listening channel closes. Any failure, such as a port already
 * bound, is logged and ends run after both groups are shut down.
 */
package com.github.zenmenix.sso.nt.template;

import com.github.zenmenix.sso.nt.factory.ItemType;
import com.github.zenmenix.sso.nt.factory.StaticFactory;
import com.github.zenmenix.sso.nt.util.DebugUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * 心跳服务端：run 绑定 host:port，阻塞到通道关闭
 */
public class ServerTemplate implements NettyTemplate {

    private final String host;

    private final int port;

    public ServerTemplate(int port) {
        // The one-argument form binds only the loopback address, so clients on other machines
        // cannot connect.
        this("127.0.0.1", port);
    }

    public ServerTemplate(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        EventLoopGroup boss = new NioEventLoopGroup(1);
        EventLoopGroup worker = new NioEventLoopGroup();
        try {
            ServerBootstrap bootstrap = new ServerBootstrap().group(boss, worker)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(StaticFactory.getInitializer(ItemType.SERVER_INITIALIZER));
            DebugUtil.debug("server", host + ":" + port);
            bootstrap.bind(host, port).sync().channel().closeFuture().sync();
        } catch (Exception e) {
            DebugUtil.warn("server", e);
        } finally {
            boss.shutdownGracefully();
            worker.shutdownGracefully();
        }
    }

}
