/*
 * Runs once after the application starts and schedules a repeating task that empties the user
 * cache and both address maps.
 */
package com.github.zenmenix.sso.scheduler;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class SchedulerRunner implements ApplicationRunner {
    private SSOFilterCNF ssoFilterCNF;

    public SchedulerRunner(SSOFilterCNF ssoFilterCNF) {
        this.ssoFilterCNF = ssoFilterCNF;
    }

    public void run(ApplicationArguments args) {
        System.out.println("启动时执行 ---- 定时清除缓存");
        // The initial delay is 0, so the caches clear at once and then every cacheTimeout minutes,
        // e.g. every 120 minutes with the default.
        Scheduler.INSTANCE.getExecutor().scheduleAtFixedRate(() -> {
            SSOCON.removeUserCacheAll();
            SSOCON.ADDR_MAP.clear();
            SSOCON.ADDR_LS_MAP.clear();
        }, 0, ssoFilterCNF.getCacheTimeout(), TimeUnit.MINUTES);
    }
}
