/*
 * Holds shared string constants: the placeholder heartbeat reply and a charset name.
 */
package com.github.zenmenix.sso.nt.constants;

public class CommonConstants {

    private CommonConstants() {}

    public static final String APP_INFO = "app_info";

    public static final String UTF_8 = "utf8";

}
