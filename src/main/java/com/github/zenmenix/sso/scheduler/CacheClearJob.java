package com.github.zenmenix.sso.scheduler;

import com.github.zenmenix.sso.config.SSOPFilterConfig;
import com.github.zenmenix.sso.cons.SSOPCacheConstants;

import java.util.concurrent.TimeUnit;

// todo 这里的检测可以考虑下复用……
public class CacheClearJob implements Job {

    private static final Integer INI_DELAY = 0;

    private String type;

    private Long timedOut;

    public CacheClearJob(SSOPFilterConfig ssopFilterConfig) {
        this.type = ssopFilterConfig.getType();
        this.timedOut = ssopFilterConfig.getCacheTimedOut();
    }

    @Override
    public void run() {
        this.cacheClear();
    }

    /**
     * Only for "client" or "all": empties the whole SSO_CACHE every timedOut ms, starting at once.
     * A null timedOut or any scheduling error is only printed.
     */
    public void cacheClear() {
        try {
            if (TypeJudge.client(type)) {
                Scheduler.getScheduler(Scheduler.Type.CACHE_CLEAR)
                        .scheduleAtFixedRate(SSOPCacheConstants.SSO_CACHE::clear, INI_DELAY, timedOut, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
