/*
 * Sends a form-encoded POST and returns the response body as a UTF-8 string, or null when the
 * status is not 200 or anything throws. Each call builds its own client and closes both response
 * and client in finally.
 */
package com.github.zenmenix.sso.util;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 借用httpClient的post方法
 */
public class HttpClientUtil {

    /**
     * 用来对默认的ssop服务进行post操作
     */
    public static String post(String url, PostParam postParam) {
        // Both start null so finally closes only what was actually opened.
        CloseableHttpClient closeableHttpClient = null;
        CloseableHttpResponse closeableHttpResponse = null;

        try {
            closeableHttpClient = HttpClientBuilder.create().build();
            HttpPost httpPost = new HttpPost(url);
            // A null or empty PostParam sends the POST with no body.
            if (null != postParam) {
                List<NameValuePair> nameValuePairList = postParam.getParam();
                if (null != nameValuePairList && nameValuePairList.size() > 0) {
                    HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairList, "utf8");
                    httpPost.setEntity(httpEntity);
                }
            }
            closeableHttpResponse = closeableHttpClient.execute(httpPost);
            // Only exactly 200 returns the body; other 2xx codes, such as 201 or 204, also give
            // null. The body is read before finally closes the response.
            if (HttpStatus.SC_OK == closeableHttpResponse.getStatusLine().getStatusCode()) {
                // utf-8
                return EntityUtils.toString(closeableHttpResponse.getEntity(), "utf8");
            } else {
                return null;
            }
        } catch (Exception e) {
            // Callers get the same null for a failure as for a non-200 status.
            e.printStackTrace();
            return null;
        } finally {
            // The response is closed before the client, and close errors are swallowed so they
            // cannot replace the return value.
            if (null != closeableHttpResponse) {
                try {
                    closeableHttpResponse.close();
                } catch (Exception e) {

                }
            }

            if (null != closeableHttpClient) {
                try {
                    closeableHttpClient.close();
                } catch (Exception e) {

                }
            }
        }
    }
}
