/*
 * Returns a new server channel initializer for SERVER_INITIALIZER or a new client one for
 * CLIENT_INITIALIZER. Any other type yields null, and every call creates a separate instance.
 */
package com.github.zenmenix.sso.nt.factory;

import com.github.zenmenix.sso.nt.initiallizer.ClientChannelInitializer;
import com.github.zenmenix.sso.nt.initiallizer.ServerChannelInitializer;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

public class InitializerFactory extends AbstractFactory {

    @Override
    public ChannelInitializer<SocketChannel> getInitializer(ItemType name) {
        ChannelInitializer<SocketChannel> ci = null;
        switch (name) {
            case SERVER_INITIALIZER:
                ci = new ServerChannelInitializer();
                break;
            case CLIENT_INITIALIZER:
                ci = new ClientChannelInitializer();
                break;
            default:
        }
        return ci;
    }

}
