/*
 * Enum singleton that hands out one shared scheduled executor with a single core thread, so
 * scheduled tasks run one at a time.
 */
package com.github.zenmenix.sso.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/***
 * 定时器 单例
 */
public enum Scheduler {

    INSTANCE;

    private static final ScheduledThreadPoolExecutor EXECUTOR;

    static {
        EXECUTOR = new ScheduledThreadPoolExecutor(1);
    }

    public ScheduledThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

}
