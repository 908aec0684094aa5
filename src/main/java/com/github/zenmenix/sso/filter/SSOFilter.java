/*
 * Guards GET requests whose URI matches the configured pattern with single sign-on. The session
 * cookie value is first looked up in the SSOCON user cache. On a miss it is split into domain and
 * session id and sent as an encoded param to the login service's inner "back" endpoint. The JSON
 * reply either fills the cache and lets the request through, or names a permission page to
 * redirect to. A missing, malformed or foreign-domain session ends in a redirect to the login
 * service's "red" URL.
 */
package com.github.zenmenix.sso.filter;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.util.CookieUtil;
import com.github.zenmenix.sso.util.DateUtil;
import com.github.zenmenix.sso.util.GsonUtil;
import com.github.zenmenix.sso.util.HttpClientUtil;
import com.github.zenmenix.sso.util.PostParam;
import com.github.zenmenix.sso.util.SecretUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOFilter implements Filter {
    private SSOFilterCNF ssoFilterCNF;

    public SSOFilter(SSOFilterCNF ssoFilterCNF) {
        this.ssoFilterCNF = ssoFilterCNF;
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        if ("1".equals(ssoFilterCNF.getEnable())) {
            String method = request.getMethod();
            String key = "SSO_SESSION" + ssoFilterCNF.getDomainId();
            String session = CookieUtil.getCookie(request, key);
            String uri = request.getRequestURI();
            // Only GET requests are checked; other methods always pass through, as do GETs outside
            // the pattern.
            if ("GET".equals(method.toUpperCase())) {
                if (this.matchPattern(uri)) {
                    if (null != session) {
                        // A cache hit skips the remote call; entries are removed on logout or by
                        // the periodic clear.
                        if (SSOCON.containsUserCache(session)) {
                            // 执行 新的filter
                            filterChain.doFilter(request, response);
                        } else {
                            String split = "/";
                            // Expects "<domainId>/<sessionId>": "d1/abc" gives ["d1","abc"].
                            // "d1/abc/x" gives three parts and "d1/" gives one, because split
                            // drops trailing empties; both redirect to login.
                            if (session.contains(split)) {
                                String[] ss = session.split(split);
                                if (ss.length == 2) {
                                    String domainId = ss[0];
                                    if (domainId.equals(ssoFilterCNF.getDomainId())) {
                                        // 发起请求
                                        String sessionId = ss[1];
                                        String param = SecretUtil.encodeMix(session, sessionId);

                                        PostParam postParam = new PostParam();
                                        postParam.add("param", param);

                                        StringBuilder sb = new StringBuilder();
                                        sb.append(ssoFilterCNF.getInnerUrl()).append("/").append("back").append("/").append(ssoFilterCNF.getAppId()).append("/").append(encodeSegment(domainId)).append("/").append(encodeSegment(sessionId));
                                        String url = sb.toString();
                                        String re = HttpClientUtil.post(url, postParam);

                                        JsonObject user = GsonUtil.toObj(re, JsonObject.class);

                                        // When the parse yields null, the request is sent to login
                                        // like a missing session.
                                        if (null != user) {
                                            Object o = user.get("userInfo");
                                            // A present "userInfo" marks the session as valid. The
                                            // whole reply is cached under the full cookie value,
                                            // so later requests carrying it skip the back call.
                                            if (null != o) {
                                                // 放入缓存
                                                SSOCON.putUserCache(session, user);
                                                // 继续
                                                filterChain.doFilter(request, response);
                                            } else {
                                                // Otherwise the reply must carry a string
                                                // "permission", used as the redirect target with
                                                // "?timestamp=" appended.
                                                String redUrl = user.get("permission").getAsString();
                                                StringBuilder sb2 = new StringBuilder();
                                                sb2.append(redUrl).append("?timestamp=").append(DateUtil.getTimestamp());
                                                response.sendRedirect(sb2.toString());
                                            }
                                        } else {
                                            this.noSessionDo(response);
                                        }
                                    } else {
                                        this.noSessionDo(response);
                                    }
                                } else {
                                    this.noSessionDo(response);
                                }
                            } else {
                                this.noSessionDo(response);
                            }
                        }
                    } else {
                        this.noSessionDo(response);
                    }
                } else {
                    filterChain.doFilter(request, response);
                }
            } else {
                filterChain.doFilter(request, response);
            }
        } else {
            filterChain.doFilter(request, response);
        }

    }

    /**
     * Percent-encodes one path segment as UTF-8 and turns the form-style "+" for spaces into
     * "%20", e.g. "a b" becomes "a%20b". URLEncoder leaves dots alone, so "." and ".." are
     * rewritten to "%2E" and "%2E%2E" and cannot act as path steps.
     */
    private static String encodeSegment(String segment) throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        if (".".equals(encoded) || "..".equals(encoded)) {
            encoded = encoded.replace(".", "%2E");
        }
        return encoded;
    }

    private void noSessionDo(HttpServletResponse response) throws IOException, ServletException {
        this.filterImpl(response);
    }

    private void filterImpl(HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(ssoFilterCNF.getUrl()).append("/").append("red").append("/").append(ssoFilterCNF.getDomainId()).append("/").append(ssoFilterCNF.getAppId()).append("?timestamp=").append(DateUtil.getTimestamp());
        String url = sb.toString();
        response.sendRedirect(url);
    }

    /**
     * The last character is always cut to form the prefix, but the prefix is used only when the
     * pattern ends in "*". So "/auth*" matches "/auth/x" and "/authx", while "/auth" matches only
     * "/auth". An empty pattern makes substring throw.
     */
    private boolean matchPattern(String uri) {
        String pattern = ssoFilterCNF.getPattern();
        String path = pattern.substring(0, pattern.length() - 1);
        return null != uri && (pattern.endsWith("*") && uri.startsWith(path) || uri.equals(pattern));
    }

    /**
     * Nothing to set up: all settings arrive through the constructor.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }

}
