/*
 * Returns the signed-in user from the in-memory cache, keyed by the SSO_SESSION cookie. Logout
 * drops that cache entry, queues the session with CacheOpt.offer and redirects the browser to the
 * login service's logout URL.
 */
package com.github.zenmenix.sso.service;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.nt.opt.CacheOpt;
import com.github.zenmenix.sso.util.CookieUtil;
import com.github.zenmenix.sso.util.DateUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserOpt {
    private SSOFilterCNF ssoFilterCNF;

    public UserOpt(SSOFilterCNF ssoFilterCNF) {
        this.ssoFilterCNF = ssoFilterCNF;
    }

    public JsonObject getUser(HttpServletRequest request) {
        String key = "SSO_SESSION" + ssoFilterCNF.getDomainId();
        String session = CookieUtil.getCookie(request, key);
        // Reads only the local cache and makes no back call, so a user that SSOFilter has not yet
        // cached gives whatever getUserCache returns for a miss.
        return SSOCON.getUserCache(session);
    }

    public void logout(HttpServletRequest request, HttpServletResponse response) {
        try {
            String session = this.sessionHandle(request);
            StringBuilder sb = new StringBuilder();
            sb.append(ssoFilterCNF.getUrl()).append("/logout").append("/").append(ssoFilterCNF.getAppId()).append("/").append(session).append("?timestamp=").append(DateUtil.getTimestamp());
            String url = sb.toString();
            response.sendRedirect(url);
        } catch (IOException e) {
            // Wrapped so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private String sessionHandle(HttpServletRequest request) {
        String key = "SSO_SESSION" + ssoFilterCNF.getDomainId();
        String session = CookieUtil.getCookie(request, key);
        SSOCON.removeUserCache(session);
        // 随心跳通知其他机器
        CacheOpt.offer(session);
        return session;
    }

}
