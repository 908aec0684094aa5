package com.github.zenmenix.sso;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.nt.template.ServerTemplate;
import com.github.zenmenix.sso.util.GsonUtil;
import com.github.zenmenix.sso.util.SecretUtil;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: free loopback ports, waiting, the SSO control stand-in from stubs/ and a raw heartbeat peer.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 20 s");
            }
            Thread.sleep(100);
        }
    }

    public static void awaitPort(int port) throws InterruptedException {
        await(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * Runs a heartbeat registry (ServerTemplate) on a free loopback port; gives the port once it listens.
     */
    public static int startRegistry() throws Exception {
        int port = freePort();
        new Thread(() -> new ServerTemplate(port).run()).start();
        awaitPort(port);
        return port;
    }

    /**
     * Runs stubs/SsoControlStub.java on the port, as the README does (output in target/stub.log), and waits until it listens.
     */
    public static Process startStub(int port) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process stub = new ProcessBuilder(java, "stubs/SsoControlStub.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File("target/stub.log"))).start();
        awaitPort(port);
        return stub;
    }

    /**
     * The sso settings with both urls pointing at the stand-in on the port.
     */
    public static SSOFilterCNF config(int stubPort) {
        SSOFilterCNF cnf = new SSOFilterCNF();
        cnf.setUrl("http://localhost:" + stubPort + "/control/con");
        cnf.setInnerUrl("http://127.0.0.1:" + stubPort + "/control/con");
        return cnf;
    }

    /**
     * Logs the user in at the stand-in; gives the value of its SSO_SESSION cookie.
     */
    public static String login(int stubPort, String user) throws IOException {
        String cookie = open("http://127.0.0.1:" + stubPort + "/control/con/login?user=" + user).getHeaderField("Set-Cookie");
        return cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getResponseCode();
        return connection;
    }

    /**
     * Caches a user named Ann under the session, as the filter does with the server's answer.
     */
    public static void cacheUser(String session) {
        JsonObject back = new JsonObject();
        back.addProperty("id", "7");
        back.addProperty("userInfo", SecretUtil.encodeMix("{\"name\":\"Ann\"}", "7"));
        SSOCON.putUserCache(session, back);
    }

    /**
     * A heartbeat client on a plain socket, writing the line HeartbeatClientHandler writes.
     */
    public static class Peer implements Closeable {

        private final Socket socket;

        private final BufferedReader in;

        public Peer(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(20000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        }

        public int port() {
            return socket.getLocalPort();
        }

        /**
         * One heartbeat; gives the registry's reply.
         */
        public String beat(String udpate) throws IOException {
            AppDTO appDTO = AppDTO.create().setHostName("peer").setPort(port()).setUdpate(udpate);
            socket.getOutputStream().write((GsonUtil.toJson(appDTO) + "\n").getBytes(StandardCharsets.UTF_8));
            return in.readLine();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

}
