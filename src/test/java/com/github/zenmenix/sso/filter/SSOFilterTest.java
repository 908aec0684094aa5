/*
 * Exercises SSOFilter against the stub SSO server, started once as a separate process on a free
 * port and destroyed after the class. Each test builds its own settings through
 * TestSupport.config, so setEnable or setPattern cannot leak between tests. A set chain request
 * means the filter let the request through; a redirect means it stopped it.
 */
package com.github.zenmenix.sso.filter;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SSOFilterTest {

    private static int port;

    private static Process stub;

    @BeforeAll
    static void startStub() throws Exception {
        port = TestSupport.freePort();
        stub = TestSupport.startStub(port);
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    /**
     * Runs the request through the filter; the chain's request is set only when the filter passed it on.
     */
    private static MockHttpServletResponse filter(SSOFilterCNF cnf, String method, String uri, String session,
                                                  MockFilterChain chain) throws Exception {
        // The cookie name is SSO_SESSION plus the configured domain id; a null session leaves the
        // request without cookies.
        MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
        if (null != session) {
            request.setCookies(new Cookie("SSO_SESSION" + cnf.getDomainId(), session));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new SSOFilter(cnf).doFilter(request, response, chain);
        return response;
    }

    private static void assertRedirectedToLogin(SSOFilterCNF cnf, String method, String uri, String session) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        MockHttpServletResponse response = filter(cnf, method, uri, session, chain);
        // The session is the assertion message, so a failure names which looped session slipped
        // through.
        assertNull(chain.getRequest(), session);
        // The redirect ends in a changing timestamp, so only the fixed prefix is compared.
        assertTrue(response.getRedirectedUrl().startsWith(cnf.getUrl() + "/red/domainId/appId?timestamp="), session);
    }

    private static void assertPasses(SSOFilterCNF cnf, String method, String uri) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        MockHttpServletResponse response = filter(cnf, method, uri, null, chain);
        assertNotNull(chain.getRequest(), method + " " + uri);
        assertNull(response.getRedirectedUrl());
    }

    @Test
    void loggedInUserIsCheckedWithTheServerOnceThenServedFromTheCache() throws Exception {
        SSOFilterCNF cnf = TestSupport.config(port);
        String session = TestSupport.login(port, "alice");
        MockFilterChain chain = new MockFilterChain();
        // Nothing is cached yet, so this pass depends on the stub's answer. The cached name shows
        // the user info was decoded with its non-ASCII characters intact.
        filter(cnf, "GET", "/auth", session, chain);
        assertNotNull(chain.getRequest());
        assertEquals("Alice 李", SSOCON.getUserCache(session).get("name").getAsString());

        // the server no longer knows the session: only the cache lets the next request pass
        TestSupport.open(cnf.getUrl() + "/logout/appId/" + session);
        MockFilterChain again = new MockFilterChain();
        filter(cnf, "GET", "/auth", session, again);
        assertNotNull(again.getRequest());
    }

    @Test
    void missingOrBadSessionIsSentToTheLoginPage() throws Exception {
        SSOFilterCNF cnf = TestSupport.config(port);
        // Covers no cookie, a value with no slash, a foreign domain and a well-formed session the
        // stub does not know; each must be redirected.
        for (String session : new String[]{null, "no-split", "otherDomain/abc", "domainId/unknown"}) {
            assertRedirectedToLogin(cnf, "GET", "/auth", session);
        }
    }

    @Test
    void userWithoutTheAppIsSentToThePermissionPage() throws Exception {
        SSOFilterCNF cnf = TestSupport.config(port);
        MockFilterChain chain = new MockFilterChain();
        // bob is logged in at the stub but lacks this app, so the redirect goes to the permission
        // page, not the login page.
        MockHttpServletResponse response = filter(cnf, "GET", "/auth", TestSupport.login(port, "bob"), chain);
        assertNull(chain.getRequest());
        assertTrue(response.getRedirectedUrl().startsWith(cnf.getUrl() + "/permission/appId?timestamp="));
    }

    @Test
    void otherMethodsOtherUrisAndADisabledFilterPassUntouched() throws Exception {
        SSOFilterCNF cnf = TestSupport.config(port);
        // With the default settings, neither a POST to /auth nor a GET of a path under it is
        // guarded. Setting enable to "0" lets even GET /auth through.
        assertPasses(cnf, "POST", "/auth");
        assertPasses(cnf, "GET", "/auth/page");
        cnf.setEnable("0");
        assertPasses(cnf, "GET", "/auth");
    }

    @Test
    void trailingStarMatchesByPrefix() throws Exception {
        SSOFilterCNF cnf = TestSupport.config(port);
        // With a trailing star, every path starting with /auth/ is guarded, and paths outside it
        // still pass.
        cnf.setPattern("/auth/*");
        assertRedirectedToLogin(cnf, "GET", "/auth/page", null);
        assertPasses(cnf, "GET", "/other");
    }

}
