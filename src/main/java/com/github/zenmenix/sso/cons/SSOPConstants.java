/*
 * String constants shared by the SSO client: the cookie-name suffix, the URL scheme, paths on the
 * SSO service, and the form field name for app info.
 */
package com.github.zenmenix.sso.cons;

public class SSOPConstants {

    public static final String SSO_UTF_8 = "utf8";

    /**
     * Appended to the application's serviceId to name its session cookie, so a serviceId of
     * "order" uses the cookie "orderSession".
     */
    public static final String SESSION = "Session";

    public static final String HTTP = "http://";

    public static final String HAS_LOGIN = "/info/hasLogin";

    public static final String LOCAL_AUTH = "/service/auth";

    public static final String LOGOUT = "/service/logout";

    public static final String SERVER = "server";

    public static final String CLIENT = "client";

    public static final String ALL = "all";

    public static final String APP_INFO = "appInfo";

}
