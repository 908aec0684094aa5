/*
 * Starts a real registry, then boots both Spring Boot apps against it in the order the Order
 * annotations fix, each on a random loopback port. The tests share static state: the second
 * expects the first app already counted in INFO_CACHE, and the third uses the first app's context
 * to log a user out and checks that another client hears of it.
 */
package com.github.zenmenix.sso.nt;

import com.github.zenmenix.SsoApplication;
import com.github.zenmenix.sso.SsoClientApplication;
import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.TestSupport.Peer;
import com.github.zenmenix.sso.service.UserOpt;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.INFO_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Both apps as clients of one registry, in the order a user starts them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HeartbeatAppTest {

    private static int port;

    private static ConfigurableApplicationContext ssoApplication;

    private static ConfigurableApplicationContext ssoClientApplication;

    @BeforeAll
    static void startRegistry() throws Exception {
        port = TestSupport.startRegistry();
    }

    @AfterAll
    static void stopApps() {
        ssoApplication.close();
        ssoClientApplication.close();
    }

    private static ConfigurableApplicationContext start(Class<?> application) {
        // server.port=0 lets the embedded server pick a free port, and sso.serverPort points the
        // app's heartbeat client at this registry.
        ConfigurableApplicationContext app = SpringApplication.run(application, "--server.port=0",
                "--server.address=127.0.0.1", "--sso.serverPort=" + port);
        assertTrue(((ServletWebServerApplicationContext) app).getWebServer().getPort() > 0);
        return app;
    }

    @Test
    @Order(1)
    void ssoApplicationStartsTomcatAndJoinsTheRegistry() throws Exception {
        ssoApplication = start(SsoApplication.class);
        // INFO_CACHE holds one entry per client that has beaten, keyed by ip_port, so its size
        // counts the apps that joined.
        TestSupport.await(() -> INFO_CACHE.size() == 1);
    }

    @Test
    @Order(2)
    void ssoClientApplicationStartsTomcatAndJoinsTheRegistry() throws Exception {
        ssoClientApplication = start(SsoClientApplication.class);
        TestSupport.await(() -> INFO_CACHE.size() == 2);
    }

    @Test
    @Order(3)
    void logoutOnOneInstanceReachesTheOthers() throws Exception {
        try (Peer other = new Peer(port)) {
            // The peer beats once before the logout so the registry already knows it when the mark
            // arrives.
            other.beat(null);
            TestSupport.cacheUser("domainId/s5");
            MockHttpServletRequest request = new MockHttpServletRequest("GET", "/auth");
            request.setCookies(new Cookie("SSO_SESSIONdomainId", "domainId/s5"));
            // The logout's mark travels only with the app's next beat, sent every 2 s, so the peer
            // has to poll for it.
            ssoApplication.getBean(UserOpt.class).logout(request, new MockHttpServletResponse());

            String reply = other.beat(null);
            // Up to 50 more beats 200 ms apart, about 10 s, after which the assertion reports
            // whatever reply came last.
            for (int i = 0; i < 50 && !reply.startsWith("update_"); i++) {
                Thread.sleep(200);
                reply = other.beat(null);
            }
            assertEquals("update_[\"domainId/s5\"]", reply);
        }
    }

}
