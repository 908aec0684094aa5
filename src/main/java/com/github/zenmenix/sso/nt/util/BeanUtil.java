/*
 * Hands out heartbeat handlers. Once Spring has set the context, every request goes to it; before
 * that, or without Spring, each call builds a new handler.
 */
package com.github.zenmenix.sso.nt.util;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.nt.handler.HeartbeatClientHandler;
import com.github.zenmenix.sso.nt.handler.HeartbeatServerHandler;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 取运行中应用的 bean；没有 spring 时（Start）按 SSOFilterCNF 的默认值新建处理器
 */
public class BeanUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        if (null != applicationContext) {
            return applicationContext.getBean(clazz);
        }
        if (HeartbeatServerHandler.class == clazz) {
            return clazz.cast(new HeartbeatServerHandler(new SSOFilterCNF()));
        }
        // Any class other than HeartbeatServerHandler gets a HeartbeatClientHandler, so asking for
        // an unrelated type fails with ClassCastException.
        return clazz.cast(new HeartbeatClientHandler());
    }

}
