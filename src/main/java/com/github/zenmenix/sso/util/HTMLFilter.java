/*
 * Replaces & before the other characters, so the entities it adds are not escaped a second time.
 */
package com.github.zenmenix.sso.util;

/**
 * 把参数里的 html 特殊字符转义，使其不能作为标签或属性生效
 */
public class HTMLFilter {

    public String filter(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
