/*
 * Reads one request parameter and passes it through a shared HTMLFilter, so callers get filtered
 * text. An absent parameter returns null without filtering.
 */
package com.github.zenmenix.sso.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 人家的请求不干净，在传参数嘛还是需要filter的。
 */
public class RequestUtil {

    /**
     * One filter instance serves every call.
     */
    private static final HTMLFilter htmlFilter = new HTMLFilter();

    public static String getParam(HttpServletRequest httpServletRequest, String param) {
        String result = httpServletRequest.getParameter(param);
        if (null != result) {
            return htmlFilter.filter(result);
        } else {
            return null;
        }
    }
}
