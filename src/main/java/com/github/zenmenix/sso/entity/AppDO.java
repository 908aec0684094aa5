/*
 * Mutable record describing one registered application: its name, type, service ids, host and IP
 * addresses, URL pattern and registration URL. Instances come from create() or the public
 * no-argument constructor and are filled by chained setters. Equality and hashing use all eight
 * fields, so two instances with identical values act as the same key in hash-based collections.
 */
package com.github.zenmenix.sso.entity;

import java.util.Objects;

public class AppDO {

    private String appName;

    private String appType;

    private String serviceId;

    private String ssoServiceId;

    private String hostAddr;

    private String ipAddr;

    private String pattern;

    private String registerUrl;

    /**
     * Static factory that starts a fluent chain, e.g.
     * AppDO.create().setAppName("a").setServiceId("b").
     */
    public static AppDO create() {
        return new AppDO();
    }

    /**
     * Every setter returns this so calls can be chained; none validates its argument, and null is
     * stored as given.
     */
    public AppDO setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public AppDO setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppDO setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public AppDO setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public AppDO setSsoServiceId(String ssoServiceId) {
        this.ssoServiceId = ssoServiceId;
        return this;
    }

    public AppDO setHostAddr(String hostAddr) {
        this.hostAddr = hostAddr;
        return this;
    }

    public AppDO setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
        return this;
    }

    public AppDO setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
        return this;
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

    public String getSsoServiceId() {
        return ssoServiceId;
    }

    public String getHostAddr() {
        return hostAddr;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getPattern() {
        return pattern;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    @Override
    public String toString() {
        return "AppDO(appName=" + this.getAppName() + ", appType=" + this.getAppType() + ", serviceId=" + this.getServiceId() + ", ssoServiceId=" + this.getSsoServiceId() + ", hostAddr=" + this.getHostAddr() + ", ipAddr=" + this.getIpAddr() + ", pattern=" + this.getPattern() + ", registerUrl=" + this.getRegisterUrl() + ")";
    }

    /**
     * Uses instanceof rather than an exact class check, so a subclass instance with equal field
     * values also compares equal; each field is compared with Objects.equals, so two nulls count
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppDO)) {
            return false;
        }
        AppDO that = (AppDO) o;
        return Objects.equals(appName, that.appName) && Objects.equals(appType, that.appType)
                && Objects.equals(serviceId, that.serviceId) && Objects.equals(ssoServiceId, that.ssoServiceId)
                && Objects.equals(hostAddr, that.hostAddr) && Objects.equals(ipAddr, that.ipAddr)
                && Objects.equals(pattern, that.pattern) && Objects.equals(registerUrl, that.registerUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, keeping equal objects at equal hash
        // codes; changing a field after insertion into a HashSet or HashMap key moves its bucket.
        return Objects.hash(appName, appType, serviceId, ssoServiceId, hostAddr, ipAddr, pattern, registerUrl);
    }
}
