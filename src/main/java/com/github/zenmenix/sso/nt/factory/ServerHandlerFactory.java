/*
 * Maps an item type to a server channel handler. HEARTBEAT_SERVER_HANDLER yields the
 * HeartbeatServerHandler obtained through BeanUtil, and every other type yields null.
 */
package com.github.zenmenix.sso.nt.factory;

import com.github.zenmenix.sso.nt.handler.HeartbeatServerHandler;
import com.github.zenmenix.sso.nt.handler.ServerChannelHandler;
import com.github.zenmenix.sso.nt.util.BeanUtil;

public class ServerHandlerFactory extends AbstractFactory {

    @Override
    public ServerChannelHandler getServerHandler(ItemType type) {
        ServerChannelHandler sch = null;
        switch (type) {
            case HEARTBEAT_SERVER_HANDLER:
                sch = BeanUtil.getBean(HeartbeatServerHandler.class);
            default:
        }
        return sch;
    }

}
