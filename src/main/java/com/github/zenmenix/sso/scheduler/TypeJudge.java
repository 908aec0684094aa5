/*
 * Decides whether the client or server side runs: type must name that role or be "all", and
 * enabled must be true.
 */
package com.github.zenmenix.sso.scheduler;

public class TypeJudge {
    private TypeJudge() {
    }

    public static Boolean client(String type, Boolean enabled) {
        return ("client".equals(type) || "all".equals(type)) && enabled;
    }

    public static Boolean server(String type, Boolean enabled) {
        return ("server".equals(type) || "all".equals(type)) && enabled;
    }
}
