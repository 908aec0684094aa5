/*
 * Posts forms to the server process from startStub and checks what HttpClientUtil.post returns. A
 * good request gives the body, and a rejected request or a port with no listener gives null.
 */
package com.github.zenmenix.sso.util;

import com.github.zenmenix.sso.TestSupport;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpClientUtilTest {

    @Test
    void formPostGivesTheBodyOn200AndNullOtherwise() throws Exception {
        int port = TestSupport.freePort();
        Process stub = TestSupport.startStub(port);
        try {
            String session = TestSupport.login(port, "alice");
            String url = "http://127.0.0.1:" + port + "/control/con/back/appId/" + session;
            PostParam right = new PostParam();
            // The key is the text after the first slash of the session. For domainId/abc, the
            // session is mixed with abc.
            right.add("param", SecretUtil.encodeMix(session, session.substring(session.indexOf('/') + 1)));
            assertTrue(HttpClientUtil.post(url, right).contains("\"userInfo\""));
            PostParam wrong = new PostParam();
            wrong.add("param", "wrong");
            // The server refuses a param that does not match, and post turns that non-200 answer
            // into null.
            assertNull(HttpClientUtil.post(url, wrong));
        } finally {
            stub.destroy();
            stub.waitFor();
        }
        // With the process gone nothing listens on the port, so a failed connection also gives
        // null, and a null PostParam is accepted.
        assertNull(HttpClientUtil.post("http://127.0.0.1:" + port + "/control/con/appAddrList", null));
    }

}
