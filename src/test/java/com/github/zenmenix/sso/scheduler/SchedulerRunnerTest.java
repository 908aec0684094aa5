/*
 * Fills the user cache and both address maps, runs SchedulerRunner once with a fresh SSOFilterCNF,
 * and waits until all three are empty.
 */
package com.github.zenmenix.sso.scheduler;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.entity.AppDO;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class SchedulerRunnerTest {

    @Test
    void userAndAddressCachesAreClearedAtStart() throws Exception {
        TestSupport.cacheUser("domainId/s1");
        SSOCON.ADDR_MAP.put("report", AppDO.create());
        SSOCON.ADDR_LS_MAP.put("office", new ArrayList<>());
        // run is given null arguments. The test waits with await rather than asserting at once, so
        // the clearing may finish after run returns.
        new SchedulerRunner(new SSOFilterCNF()).run(null);
        TestSupport.await(() -> SSOCON.userCacheSize() == 0 && SSOCON.ADDR_MAP.isEmpty() && SSOCON.ADDR_LS_MAP.isEmpty());
    }

}
