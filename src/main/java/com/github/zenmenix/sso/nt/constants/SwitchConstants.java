/*
 * Holds two process-wide volatile flags, both false at start, which any thread may read or set.
 */
package com.github.zenmenix.sso.nt.constants;

public class SwitchConstants {

    private SwitchConstants() {}

    public static volatile Boolean clientStatus = false;

    public static volatile Boolean serverSwitch = false;

}
