/*
 * Holds the settings bound from properties under the "sso" prefix, each with a default that
 * applies when the property is absent. The filter, user, address and scheduler beans and the
 * heartbeat startup all read from it.
 */
package com.github.zenmenix.sso.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "sso")
public class SSOFilterCNF {

    /**
     * Only the exact string "1" turns the filter's checks on; any other value lets every request
     * through.
     */
    private String enable = "1";
    private String domainName = "domain";
    /**
     * Appended to "SSO_SESSION" to name the session cookie, e.g. "SSO_SESSIONdomainId" with the
     * default. It must also equal the part before "/" in that cookie's value.
     */
    private String domainId = "domainId";
    private String appName = "app";
    private String appId = "appId";
    /**
     * Browser-facing base for the "red" login redirect and the logout redirect.
     */
    private String url = "http://localhost:9999/control/con";

    /**
     * Base for the filter's server-to-server "back" POST, which resolves a session to a user.
     */
    private String innerUrl = "http://127.0.0.1:9999/control/con";

    /**
     * Matched exactly, or as a prefix when it ends in "*", e.g. "/auth*" covers "/auth/x". It must
     * not be empty.
     */
    private String pattern = "/auth";

    /**
     * In minutes: the period at which SchedulerRunner clears the user and address caches.
     */
    private Integer cacheTimeout = 120;

    /**
     * Kept as a string and parsed with Integer.valueOf when the heartbeat template starts.
     */
    private String serverPort = "9990";

    /**
     * "server" or "client" picks which heartbeat side SSOAutoCNF starts; anything else starts
     * neither.
     */
    private String type = "client";

    private String serverHost = "127.0.0.1";

    // 心跳超时 ms，客户端每 2 s 一次
    private Long tickTimedOut = 5000L;

    // 连续超时超过该次数即移除
    private Integer tickTimedOutTimes = 2;

    public String getEnable() {
        return enable;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public String getPattern() {
        return pattern;
    }

    public Integer getCacheTimeout() {
        return cacheTimeout;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getType() {
        return type;
    }

    public String getServerHost() {
        return serverHost;
    }

    public Long getTickTimedOut() {
        return tickTimedOut;
    }

    public Integer getTickTimedOutTimes() {
        return tickTimedOutTimes;
    }

    public void setEnable(final String enable) {
        this.enable = enable;
    }

    public void setDomainName(final String domainName) {
        this.domainName = domainName;
    }

    public void setDomainId(final String domainId) {
        this.domainId = domainId;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setInnerUrl(final String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public void setCacheTimeout(final Integer cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    public void setServerPort(final String serverPort) {
        this.serverPort = serverPort;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setServerHost(final String serverHost) {
        this.serverHost = serverHost;
    }

    public void setTickTimedOut(final Long tickTimedOut) {
        this.tickTimedOut = tickTimedOut;
    }

    public void setTickTimedOutTimes(final Integer tickTimedOutTimes) {
        this.tickTimedOutTimes = tickTimedOutTimes;
    }
}
