/*
 * Gates incoming HTTP requests behind an external single sign-on service. doFilter runs the inner
 * Handler's checks in order: the URI must match the configured pattern and not an external path,
 * then the session cookie is looked up in the shared static SSO_CACHE, and only on a miss is the
 * SSO service asked by HTTP POST whether the session is logged in. A permitted user is cached,
 * written to a cookie and put in ThreadLocalUtil for the rest of the chain; otherwise the browser
 * is redirected to the SSO auth page. Every passed request clears the thread-local user when the
 * chain returns.
 */
package com.github.zenmenix.sso.filter;

import com.github.zenmenix.sso.config.SSOPFilterConfig;
import com.github.zenmenix.sso.cons.SSOPCacheConstants;
import com.github.zenmenix.sso.cons.SSOPConstants;
import com.github.zenmenix.sso.entity.AppInfoDTO;
import com.github.zenmenix.sso.entity.SSOPUserDTO;
import com.github.zenmenix.sso.nt.opt.ClientOpt;
import com.github.zenmenix.sso.util.CookieUtil;
import com.github.zenmenix.sso.util.GsonUtil;
import com.github.zenmenix.sso.util.HttpClientUtil;
import com.github.zenmenix.sso.util.PostParam;
import com.github.zenmenix.sso.util.SecretUtil;
import com.github.zenmenix.sso.util.ThreadLocalUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOPFilter implements Filter {

    /**
     * sso service id
     * SSO单点登录服务的serviceId
     */
    private String ssoServiceId;

    /**
     * pattern
     * 设置需要拦截的uri
     */
    private String pattern;

    /**
     * enable sso or not
     * 是否生效
     */
    private Boolean enabled;

    private Handler handler;

    /**
     * current service id
     * 应用的serviceId
     */
    private String serviceId;

    /**
     * logout path
     * 登出路径
     */
    private String logout;

    /**
     * external path
     * 无拦截路径
     */
    private List<String> external;

    private Boolean redirectHost;

    private String hostPort;

    /**
     * Settings are copied once from the config; enabled and redirectHost are later unboxed and
     * pattern is dereferenced, so the config must supply non-null values for them.
     */
    public SSOPFilter(SSOPFilterConfig ssopFilterConfig) {
        this.ssoServiceId = ssopFilterConfig.getSsoServiceId();
        this.pattern = ssopFilterConfig.getPattern();
        this.enabled = ssopFilterConfig.getEnabled();
        this.serviceId = ssopFilterConfig.getServiceId();
        this.logout = ssopFilterConfig.getLogout();
        this.external = ssopFilterConfig.getExternal();
        this.redirectHost = ssopFilterConfig.getRedirectHost();
        this.hostPort = ssopFilterConfig.getHostPort();
        handler = new Handler();
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;

        // Four of the five branches pass the request on; only a matching, uncached request whose
        // remote login check fails is redirected instead.
        if (enabled) {
            if (handler.matchPattern(req)) {
                // A cookie value present as a cache key is trusted without contacting the SSO
                // service, so a cached session skips the remote check for as long as it stays in
                // the map.
                if (handler.hasNotInCache(req)) {
                    if (handler.hasLogin(resp, req)) {
                        handler.pass(request, response, chain);
                    } else {
                        handler.redirect(resp, req);
                    }
                } else {
                    handler.pass(request, response, chain);
                }
            } else {
                handler.pass(request, response, chain);
            }
        } else {
            handler.pass(request, response, chain);
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }

    private class Handler {

        /**
         * Checked in this order because "**" also ends with "*"; testing the single wildcard first
         * would strip only one character.
         */
        private final String DOUBLE_WILDCARD = "**";

        private final String WILDCARD = "*";

        /*
         * 匹配当前请求路径是否需要被过滤
         * pattern = /service/*
         * Request URL:  http://127.0.0.1:8080/service/user/add
         * return true
         */
        private boolean matchPattern(HttpServletRequest request) {
            String uri = request.getRequestURI();
            if (null == uri) return false;

            // External paths are tested first, so an excluded URI is never filtered even when it
            // equals the pattern.
            if (external(external, uri)) return false;

            if (hasEqual(pattern, uri)) return true;

            return hasMatch(pattern, uri);
        }

        /*
         * 是否无拦截路径
         */
        private boolean external(List<String> external, String uri) {
            // Entries go through hasMatch only, so an external entry without a trailing wildcard
            // never excludes anything.
            if (null == external) return false;
            for (String ptn: external) {
                if (hasMatch(ptn, uri)) return true;
            }
            return false;
        }

        /*
         * exact match of pattern and uri
         */
        private boolean hasEqual(String pattern, String uri) {
            if (pattern.equals(uri)) return true;
            return false;
        }

        /*
         * pattern = /xxx/one*  or  /xxx/one**
         */
        private boolean hasMatch(String pattern, String uri) {
            String path = "";
            int len = pattern.length();
            // pattern = /xxx/xxx**
            if (pattern.endsWith(DOUBLE_WILDCARD)) {
                path = pattern.substring(0, len - 2);
            } else if (pattern.endsWith(WILDCARD)) {
                path = pattern.substring(0, len - 1);
            }

            if (!"".equals(path)) return uri.startsWith(path);

            return false;
        }

        private String getHostAddr() {
            return ClientOpt.getAppHostByServiceIdLoadBalanced(ssoServiceId, ssoServiceId);
        }

        private String getIpAddr() {
            return ClientOpt.getAppIpByServiceIdLoadBalanced(ssoServiceId, ssoServiceId);
        }

        /*
         * 不在缓存中
         */
        private Boolean hasNotInCache(HttpServletRequest request) {
            // A request without the session cookie counts as not cached and goes on to the remote
            // login check.
            String key = getSession(request);
            if (null != key) return !SSOPCacheConstants.SSO_CACHE.containsKey(key);
            return true;
        }

        /*
         * 是否登录，未登录重定向到ssoServiceId的接口，验证完成后跳转回来
         */
        private Boolean hasLogin(HttpServletResponse response, HttpServletRequest request) {
            // Null comes back when the POST returns nothing, and is treated the same as a user
            // without permission.
            SSOPUserDTO ssopUserDTO = getRemoteUser(request);
            if (null != ssopUserDTO) {
                // 是否具备应用权限
                if (ssopUserDTO.getPermission()) {
                    String id = ssopUserDTO.getId();
                    String user = ssopUserDTO.getUser();
                    // earn user info and save cookie in this server
                    handler.remember(response, id, user);
                    ThreadLocalUtil.set(user);
                    return true;
                }
            }
            return false;
        }

        /*
         * pass the request
         */
        private void pass(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            // The finally block clears the user even when a later filter or servlet throws.
            try {
                chain.doFilter(request, response);
            } finally {
                // 线程池会复用线程，请求结束后清除当前线程的用户
                ThreadLocalUtil.set(null);
            }
        }

        private String getSession() {
            // Cookie name is the application's serviceId plus "Session", keeping cookies of
            // different applications on one host apart.
            return serviceId + SSOPConstants.SESSION;
        }

        private void setSession(HttpServletResponse response, String value) {
            CookieUtil.setCookie(response, getSession(), value);
        }

        private String getSession(HttpServletRequest request) {
            return CookieUtil.getCookie(request, getSession());
        }

        private void remember(HttpServletResponse response, String key, String value) {
            SSOPCacheConstants.SSO_CACHE.put(key, value);
            setSession(response, key);
        }

        private SSOPUserDTO getRemoteUser(HttpServletRequest request) {
            String re = HttpClientUtil.post(getUrl(), getParam(request));
            if (null != re) return GsonUtil.toObj(re, SSOPUserDTO.class);
            return null;
        }

        private PostParam getParam(HttpServletRequest request) {
            PostParam param = new PostParam();
            // A session id passed as the ssopsession request parameter takes precedence over the
            // cookie.
            String session = request.getParameter("ssopsession");
            if (null == session) {
                session = getSession(request);
            }
            AppInfoDTO appInfoDTO = AppInfoDTO.create()
                    .setServiceId(serviceId)
                    .setSessionId(session);
            param.add(SSOPConstants.APP_INFO, GsonUtil.toJson(appInfoDTO));
            return param;
        }

        private String getUrl() {
            StringBuilder sb = new StringBuilder();
            sb.append(SSOPConstants.HTTP).append(getIpAddr()).append(SSOPConstants.HAS_LOGIN);
            return sb.toString();
        }

        /*
         * redirect to ssop sso
         */
        private void redirect(HttpServletResponse response, HttpServletRequest request) {
            // getRequestURL excludes the query string, so the original query parameters are not
            // part of the return URL sent to the SSO service.
            String url = request.getRequestURL().toString();
            String addr = getIpAddr();
            // 是否替换host和port的地址跳转
            if (SSOPFilter.this.redirectHost) {
                addr = getHostAddr();
                // 替换端口
                if (null != addr && addr.contains(":")) {
                    addr = addr.substring(0, addr.indexOf(":"));
                    addr = addr + ":" + SSOPFilter.this.hostPort;
                }
            }

            try {
                StringBuilder sb = new StringBuilder();
                // The return URL and the logout URL are Base64-encoded so their own slashes and
                // query characters survive as single parameter values.
                sb.append(SSOPConstants.HTTP)
                        .append(addr)
                        .append(SSOPConstants.LOCAL_AUTH)
                        .append("?url=").append(SecretUtil.encodeBase64(url))
                        .append("&serviceId=").append(SSOPFilter.this.serviceId)
                        .append("&logoutUrl=").append(SecretUtil.encodeBase64(getLogoutUrl(url, request.getRequestURI())));
                response.sendRedirect(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }

        /*
         * 以登出路径替换当前请求路径（pattern 带 * 时其本身不在 url 中）
         */
        private String getLogoutUrl(String url, String uri) {
            if (null != url) {
                return url.substring(0, url.length() - uri.length()) + SSOPFilter.this.logout;
            }
            return null;
        }

    }

}
