/*
 * Names that identify the client and server handlers and their heartbeat handlers, kept as shared
 * string constants.
 */
package com.github.zenmenix.sso.nt.initiallizer;

public class InitializerConstants {

    /**
     * 客户
     */
    public static final String CLIENT_HANDLER = "clientHandler";
    public static final String HEARTBEAT_CLIENT_HANDLER = "heartbeatClientHandler";
    /**
     * 服务
     */
    public static final String SERVER_HANDLER = "serverHandler";
    public static final String HEARTBEAT_SERVER_HANDLER = "heartbeatServerHandler";

}
