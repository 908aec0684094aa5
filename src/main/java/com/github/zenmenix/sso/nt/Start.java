package com.github.zenmenix.sso.nt;

import com.github.zenmenix.sso.nt.template.ClientTemplate;
import com.github.zenmenix.sso.nt.template.ServerTemplate;

public class Start {

    private Start() {
    }

    static class ServerStarter {
        public static void main(String[] args) {
            // The port must match the 9990 that both client starters connect to.
            new ServerTemplate(9990).run();
        }
    }

    static class ClientStarter {
        public static void main(String[] args) {
            new ClientTemplate("127.0.0.1", 9990).run();
        }
    }

    /**
     * Same as ClientStarter; a separate main lets a second client run beside the first.
     */
    static class ClientStarter1 {
        public static void main(String[] args) {
            new ClientTemplate("127.0.0.1", 9990).run();
        }
    }

}
