/*
 * Tests the registry over real sockets through one shared ServerTemplate on a free port, and calls
 * its timeout sweep directly. The registry keeps its state in the static maps of CacheConstants,
 * so each test first clears all four to start from an empty registry.
 */
package com.github.zenmenix.sso.nt;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.TestSupport.Peer;
import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.nt.handler.HeartbeatServerHandler;
import com.github.zenmenix.sso.util.GsonUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.INFO_CACHE;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.LINK_CACHE;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.LINK_COUNT;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.UPDATE_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HeartbeatServerTest {

    private static int port;

    @BeforeAll
    static void startRegistry() throws Exception {
        port = TestSupport.startRegistry();
    }

    @BeforeEach
    void clear() {
        INFO_CACHE.clear();
        LINK_CACHE.clear();
        LINK_COUNT.clear();
        UPDATE_CACHE.clear();
    }

    private static int listSize(String reply) {
        return GsonUtil.toObj(reply, AppDTO[].class).length;
    }

    @Test
    void listIsSentOnlyWhenTheCountChanged() throws Exception {
        try (Peer a = new Peer(port); Peer b = new Peer(port)) {
            // a alone gets a list of 1, and an unchanged count then gives app_info. When b joins
            // it gets 2. a's last list had 1, so it gets the list of 2, then app_info again.
            assertEquals(1, listSize(a.beat(null)));
            assertEquals("app_info", a.beat(null));
            assertEquals(2, listSize(b.beat(null)));
            assertEquals(2, listSize(a.beat(null)));
            assertEquals("app_info", a.beat(null));
        }
    }

    @Test
    void updateMarkReachesEveryOtherClientOnce() throws Exception {
        try (Peer a = new Peer(port); Peer b = new Peer(port); Peer c = new Peer(port)) {
            // Beating a, b, c, a, b leaves every peer last sent the list of 3, so later replies
            // are app_info unless a mark is pending.
            for (Peer peer : new Peer[]{a, b, c, a, b}) {
                peer.beat(null);
            }
            // The sender is not told of its own mark. b and c each get it once as a JSON array,
            // then app_info. The entry leaves UPDATE_CACHE once nobody is left to tell.
            assertEquals("app_info", a.beat("update_domainId/s1"));
            for (Peer other : new Peer[]{b, c}) {
                assertEquals("update_[\"domainId/s1\"]", other.beat(null));
                assertEquals("app_info", other.beat(null));
            }
            assertTrue(UPDATE_CACHE.isEmpty());
        }
    }

    @Test
    void silentClientsAreCountedThenDropped() {
        SSOFilterCNF cnf = new SSOFilterCNF();
        cnf.setTickTimedOut(1000L);
        cnf.setTickTimedOutTimes(1);
        // Constructed with these settings (1000 ms, one allowed miss) and then discarded; the
        // TickHandler below is built without being given cnf.
        new HeartbeatServerHandler(cnf);
        long last = System.currentTimeMillis() - 5000;
        // LINK_CACHE values are lastBeatMillis_missCount; this entry last beat 5 s ago with no
        // misses counted.
        LINK_CACHE.put("dead", last + "_0");
        INFO_CACHE.put("dead", AppDTO.create());
        LINK_COUNT.put("dead", 1);
        String live = System.currentTimeMillis() + "_0";
        LINK_CACHE.put("live", live);

        HeartbeatServerHandler.TickHandler tickHandler = new HeartbeatServerHandler.TickHandler();
        // Each sweep raises the stale entry's count, from _0 to _1 to _2. The third sweep removes
        // the key from all three maps, while the fresh entry stays exactly as it was.
        tickHandler.checkTimeout();
        assertEquals(last + "_1", LINK_CACHE.get("dead"));
        tickHandler.checkTimeout();
        assertEquals(last + "_2", LINK_CACHE.get("dead"));
        tickHandler.checkTimeout();
        assertFalse(LINK_CACHE.containsKey("dead") || INFO_CACHE.containsKey("dead") || LINK_COUNT.containsKey("dead"));
        assertEquals(live, LINK_CACHE.get("live"));
    }

}
