package com.github.zenmenix.sso.scheduler;

import com.github.zenmenix.sso.config.SSOPFilterConfig;
import com.github.zenmenix.sso.cons.SSOPCacheConstants;

import java.util.concurrent.TimeUnit;

// todo 这里的检测可以考虑下复用……
public class CacheClearJob implements Job {

    private static final Integer INI_DELAY = 0;

    private String type;

    private Long timedOut;

    private Boolean enabled;

    public CacheClearJob(SSOPFilterConfig ssopFilterConfig) {
        this.type = ssopFilterConfig.getType();
        this.timedOut = ssopFilterConfig.getCacheTimedOut();
        this.enabled = ssopFilterConfig.getEnabled();
    }

    @Override
    public void run() {
        this.cacheClear();
    }

    /**
     * Only for "client" or "all" with enabled set: empties the whole SSO_CACHE every timedOut ms, starting at once.
     * A null timedOut or any scheduling error is only printed.
     */
    public void cacheClear() {
        try {
            if (TypeJudge.client(type, enabled)) {
                Scheduler.INSTANCE.getExecutor()
                        .scheduleAtFixedRate(SSOPCacheConstants.SSO_CACHE::clear, INI_DELAY, timedOut, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
