/*
 * Starts the Spring Boot app as a registry server and then acts as one peer. The first beat
 * returns the recorded app list, and the second returns "app_info". After the beats stop, the test
 * waits until INFO_CACHE is empty again.
 */
package com.github.zenmenix.sso.nt;

import com.github.zenmenix.SsoApplication;
import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.TestSupport.Peer;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.util.GsonUtil;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.INFO_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;

class RegistryAppTest {

    @Test
    void serverTypeAppRecordsClientsAnswersThemAndDropsSilentOnes() throws Exception {
        int port = TestSupport.freePort();
        // server.port=0 lets the web server take any free port, so only sso.serverPort is fixed.
        // The small tickTimedOut and tickTimedOutTimes values keep the wait for a silent peer
        // short.
        ConfigurableApplicationContext app = SpringApplication.run(SsoApplication.class, "--server.port=0",
                "--server.address=127.0.0.1", "--sso.type=server", "--sso.serverPort=" + port,
                "--sso.tickTimedOut=100", "--sso.tickTimedOutTimes=1");
        try {
            // The registry port can open after run returns, so the peer waits for it before
            // connecting.
            TestSupport.awaitPort(port);
            try (Peer peer = new Peer(port)) {
                // A null beat is answered with a JSON AppDTO array. Its first entry carries the
                // peer's own port, which shows the server recorded this peer.
                AppDTO[] apps = GsonUtil.toObj(peer.beat(null), AppDTO[].class);
                assertEquals(peer.port(), apps[0].getPort());
                assertEquals("app_info", peer.beat(null));
                // no more beats: SSOAutoCNF.check drops it
                TestSupport.await(INFO_CACHE::isEmpty);
            }
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            app.close();
        }
    }

}
