/*
 * Plays the registry with a plain ServerSocket, so the client's raw lines can be read and answered
 * by hand. A mark queued before the client starts must ride on its first beat. The client must
 * drop only the session named in an update line. The next beat must carry no mark, because only
 * one entry was queued.
 */
package com.github.zenmenix.sso.nt;

import com.github.zenmenix.sso.TestSupport;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.nt.opt.CacheOpt;
import com.github.zenmenix.sso.nt.template.ClientTemplate;
import com.github.zenmenix.sso.util.GsonUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HeartbeatClientTest {

    @Test
    void clientBeatsWithItsPortAndMarkAndDropsTheSessionsTheRegistryNames() throws Exception {
        TestSupport.cacheUser("domainId/kept");
        TestSupport.cacheUser("domainId/gone");
        CacheOpt.offer("domainId/mine");
        try (ServerSocket registry = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> new ClientTemplate("127.0.0.1", registry.getLocalPort()).run()).start();
            try (Socket socket = registry.accept()) {
                socket.setSoTimeout(20000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                AppDTO first = GsonUtil.toObj(in.readLine(), AppDTO.class);
                assertEquals(InetAddress.getLocalHost().getHostName(), first.getHostName());
                // socket.getPort() here is the client's local port, which the handler puts into
                // each beat.
                assertEquals(socket.getPort(), first.getPort());
                assertEquals("update_domainId/mine", first.getUdpate());

                OutputStream out = socket.getOutputStream();
                // Three lines in one write: APP_INFO and an app list, which must leave the cache
                // alone, then an update naming one session.
                out.write("app_info\n[{\"port\":1}]\nupdate_[\"domainId/gone\"]\n".getBytes(StandardCharsets.UTF_8));
                TestSupport.await(() -> !SSOCON.containsUserCache("domainId/gone"));
                assertTrue(SSOCON.containsUserCache("domainId/kept"));
                // The first beat took the only queued mark, so this beat's mark is null.
                assertNull(GsonUtil.toObj(in.readLine(), AppDTO.class).getUdpate());
            }
        }
    }

}
