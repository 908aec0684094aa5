/*
 * Maps an item type to a client channel handler. HEARTBEAT_CLIENT_HANDLER yields the
 * HeartbeatClientHandler obtained through BeanUtil, and every other type yields null.
 */
package com.github.zenmenix.sso.nt.factory;

import com.github.zenmenix.sso.nt.handler.ClientChannelHandler;
import com.github.zenmenix.sso.nt.handler.HeartbeatClientHandler;
import com.github.zenmenix.sso.nt.util.BeanUtil;

public class ClientHandlerFactory extends AbstractFactory {

    @Override
    public ClientChannelHandler getClientHandler(ItemType type) {
        ClientChannelHandler cch = null;
        switch (type) {
            case HEARTBEAT_CLIENT_HANDLER:
                cch = BeanUtil.getBean(HeartbeatClientHandler.class);
            default:
        }
        return cch;
    }

}
