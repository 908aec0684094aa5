/*
 * Tests UserOpt against the shared SSOCON user cache, using requests that may carry an
 * SSO_SESSIONdomainId cookie. A cached session yields its user JSON and any other request yields
 * null. Logout removes the session, queues an update_ notice on CLEAR_CACHE and redirects to the
 * server's logout URL.
 */
package com.github.zenmenix.sso.service;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.nt.constants.CacheConstants;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserOptTest {

    private final SSOFilterCNF cnf = new SSOFilterCNF();

    /**
     * userOpt is built from the same cnf, so the logout check can build the expected URL from
     * cnf.getUrl().
     */
    private final UserOpt userOpt = new UserOpt(cnf);

    /**
     * Builds a GET /auth request. The cookie name is SSO_SESSION followed by domainId, and its
     * value is the whole domainId/session string. A null session leaves the request without
     * cookies, which covers the not-logged-in case.
     */
    private static MockHttpServletRequest request(String session) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/auth");
        if (null != session) {
            request.setCookies(new Cookie("SSO_SESSIONdomainId", session));
        }
        return request;
    }

    @Test
    void getUserGivesTheCachedUserOfTheCookieOrNull() {
        TestSupport.cacheUser("domainId/s1");
        assertEquals("Ann", userOpt.getUser(request("domainId/s1")).get("name").getAsString());
        // s2 was never cached, so a well-formed cookie still gives null.
        assertNull(userOpt.getUser(request("domainId/s2")));
        assertNull(userOpt.getUser(request(null)));
    }

    @Test
    void logoutDropsTheSessionHandsItOnAndRedirectsToTheServer() {
        TestSupport.cacheUser("domainId/s3");
        MockHttpServletResponse response = new MockHttpServletResponse();
        userOpt.logout(request("domainId/s3"), response);
        assertFalse(SSOCON.containsUserCache("domainId/s3"));
        // poll takes the head of CLEAR_CACHE, which must be update_ followed by the session.
        assertEquals("update_domainId/s3", CacheConstants.CLEAR_CACHE.poll());
        // Only the prefix is compared, because the timestamp value is not known to the test.
        assertTrue(response.getRedirectedUrl().startsWith(cnf.getUrl() + "/logout/appId/domainId/s3?timestamp="));
    }

}
