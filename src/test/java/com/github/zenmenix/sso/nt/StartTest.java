/*
 * Runs the registry server and two client starters on plain threads, without Spring, and waits
 * until INFO_CACHE holds exactly two entries.
 */
package com.github.zenmenix.sso.nt;

import com.github.zenmenix.sso.TestSupport;

import org.junit.jupiter.api.Test;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.INFO_CACHE;

class StartTest {

    @Test
    void registryAndTwoClientsRunWithoutSpring() throws Exception {
        new Thread(() -> Start.ServerStarter.main(new String[0])).start();
        TestSupport.awaitPort(9990);
        // The clients start only after port 9990 accepts connections, so their first connect has a
        // listener.
        new Thread(() -> Start.ClientStarter.main(new String[0])).start();
        new Thread(() -> Start.ClientStarter1.main(new String[0])).start();
        TestSupport.await(() -> INFO_CACHE.size() == 2);
    }

}
