/*
 * Checks that RequestUtil.getParam HTML-escapes a parameter value and returns null for a parameter
 * the request lacks.
 */
package com.github.zenmenix.sso.util;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RequestUtilTest {

    @Test
    void paramIsMadeHarmlessOrNullWhenAbsent() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("q", "<a href=\"x\">'&");
        // Each of < > " ' & becomes its entity. The & inside the new entities is not escaped a
        // second time.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&#39;&amp;", RequestUtil.getParam(request, "q"));
        assertNull(RequestUtil.getParam(request, "none"));
    }

}
