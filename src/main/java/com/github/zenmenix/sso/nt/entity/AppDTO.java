/*
 * Carries one heartbeat's payload (hostName, ip, port and a clear mark), built through create()
 * and setters that each return this. GsonUtil turns it to and from JSON on both ends. Null fields
 * are normal, for example udpate when no mark is queued.
 */
package com.github.zenmenix.sso.nt.entity;

/**
 * 心跳中传递的应用信息
 */
public class AppDTO {

    private String hostName;

    private String ip;

    private Integer port;

    /**
     * 清除标记 update_session（线上字段名即为 udpate）
     */
    private String udpate;

    public static AppDTO create() {
        return new AppDTO();
    }

    private AppDTO() {}

    public AppDTO setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public AppDTO setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public AppDTO setPort(Integer port) {
        this.port = port;
        return this;
    }

    public AppDTO setUdpate(String udpate) {
        this.udpate = udpate;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public String getUdpate() {
        return udpate;
    }

}
