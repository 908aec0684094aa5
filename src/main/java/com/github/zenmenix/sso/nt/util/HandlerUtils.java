/*
 * Static helpers for Netty handlers: wt writes a newline-terminated string and flushes, and rd
 * casts an inbound message to String.
 */
package com.github.zenmenix.sso.nt.util;

import io.netty.channel.ChannelHandlerContext;

/**
 * nt工具类
 */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    public static final String ENTER = "\n";

    public static void wt(ChannelHandlerContext ctx, String msg) {
        msg = msg + ENTER;
        ctx.writeAndFlush(msg);
    }

    public static String rd(Object o) {
        // Any message that is not a String throws ClassCastException here.
        return (String) o;
    }

}
