/*
 * Request payload describing the calling application and its session; the filter fills only
 * serviceId and sessionId and sends it as JSON to the SSO service. The private constructor makes
 * create() the only entry point, followed by chained setters.
 */
package com.github.zenmenix.sso.entity;

public class AppInfoDTO {

    private String url;

    private String appName;

    private String appType;

    private String serviceId;

    private String sessionId;

    public AppInfoDTO setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AppInfoDTO setUrl(String url) {
        this.url = url;
        return this;
    }

    public AppInfoDTO setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfoDTO setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public AppInfoDTO setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    /**
     * Private so instances come only from create(); a serializer that needs a no-argument
     * constructor can still reach it reflectively.
     */
    private AppInfoDTO() {
    }

    public static AppInfoDTO create() {
        return new AppInfoDTO();
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        // Field values are printed raw, so the session id appears in any log line that prints this
        // object.
        return "AppInfoDTO(url=" + this.getUrl() + ", appName=" + this.getAppName() + ", appType=" + this.getAppType() + ", serviceId=" + this.getServiceId() + ", sessionId=" + this.getSessionId() + ")";
    }
}
