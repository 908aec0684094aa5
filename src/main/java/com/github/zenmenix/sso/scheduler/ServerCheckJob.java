/*
 * Reads tick time, type and enabled from the filter config. When TypeJudge.server accepts them, it
 * schedules the shared tick handler's timeout check at a fixed rate on the scheduler's executor.
 */
package com.github.zenmenix.sso.scheduler;

import com.github.zenmenix.sso.config.SSOPFilterConfig;
import com.github.zenmenix.sso.nt.handler.HeartbeatServerHandler;

import java.util.concurrent.TimeUnit;

public class ServerCheckJob implements Job {
    private static final Integer INI_DELAY = 0;
    /**
     * Static, so all jobs share one handler.
     */
    private static HeartbeatServerHandler.TickHandler tickHandler = new HeartbeatServerHandler.TickHandler();
    private Long tickTime;
    private String type;
    private Boolean enabled;

    public ServerCheckJob(SSOPFilterConfig ssopFilterConfig) {
        this.tickTime = ssopFilterConfig.getTickTime();
        this.type = ssopFilterConfig.getType();
        this.enabled = ssopFilterConfig.getEnabled();
    }

    @Override
    public void run() {
        serverCheck();
    }

    public void serverCheck() {
        if (TypeJudge.server(type, enabled)) {
            // Starts with no delay and repeats every tickTime milliseconds. Each serverCheck call
            // schedules one more repeating task.
            Scheduler.INSTANCE.getExecutor()
                    .scheduleAtFixedRate(() -> tickHandler.checkTimeout(), INI_DELAY, tickTime, TimeUnit.MILLISECONDS);
        }
    }
}
