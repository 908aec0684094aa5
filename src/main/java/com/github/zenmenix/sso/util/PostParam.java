/*
 * Collects key/value pairs in order for HttpClientUtil.post to send as a form body.
 */
package com.github.zenmenix.sso.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * // todo 这里重写的API有缺陷，可以考虑支持多种乱七八糟的格式的转换
 * @see org.apache.http.client.methods.HttpRequestBase
 */
public class PostParam {

    /**
     * Repeated keys are kept and all sent.
     */
    private List<NameValuePair> nameValuePairList = new ArrayList<>();

    public void add(String key, String value) {
        nameValuePairList.add(new BasicNameValuePair(key, value));
    }

    /**
     * Returns the live list, not a copy, so changes by callers alter what is posted.
     */
    public List<NameValuePair> getParam() {
        return nameValuePairList;
    }

}
