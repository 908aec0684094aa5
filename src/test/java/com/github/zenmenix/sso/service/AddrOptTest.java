/*
 * Starts a server process on a free port and reads app addresses through AddrOpt in three ways: by
 * app name, by type, and as one app picked from a type. After the process is stopped, a name
 * fetched earlier still resolves, and an unknown type gives null.
 */
package com.github.zenmenix.sso.service;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.entity.AppDO;
import com.github.zenmenix.sso.txutil.AddrUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddrOptTest {

    @Test
    void addressesAreFetchedOnceDecryptedAndCachedByNameAndType() throws Exception {
        int port = TestSupport.freePort();
        Process stub = TestSupport.startStub(port);
        AddrOpt addrOpt = new AddrOpt(TestSupport.config(port));
        try {
            assertEquals("http://localhost:8083/report", addrOpt.getByApp("report").getRegisterUrl());
            // a refresh adds no second entry of the same app
            AddrUtil.getReAddr(TestSupport.config(port));
            List<AppDO> shops = addrOpt.getByType("shop");
            // The list must hold exactly these two URLs in this order, so a repeated fetch must
            // not duplicate an entry.
            assertEquals(Arrays.asList("http://localhost:8081/shop", "http://localhost:8082/shop"),
                    shops.stream().map(AppDO::getRegisterUrl).collect(Collectors.toList()));
            // Which shop the load-balanced pick returns is not fixed, so only membership in the
            // list is checked.
            assertTrue(shops.contains(addrOpt.getLBByType("shop")));
        } finally {
            stub.destroy();
            // waitFor makes sure the process has exited before the cache-only checks below run.
            stub.waitFor();
        }
        // the server is gone: known names still come from the cache
        assertEquals("shop", addrOpt.getByApp("shop-a").getAppType());
        // An unknown type yields null, not an exception, even with no server to ask.
        assertNull(addrOpt.getLBByType("none"));
    }

}
