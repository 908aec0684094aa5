/*
 * Builds a new executor on each call, whose threads are named from a prefix chosen by type:
 * "nt-server-pool-", "nt-client-pool-", or "no-name" for anything else.
 */
package com.github.zenmenix.sso.nt.factory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.scheduling.concurrent.CustomizableThreadFactory;

public class ThreadFactory {

    public ThreadPoolExecutor getThread(ItemType itemType) {

        String poolName = "no-name";

        switch (itemType) {
            case SERVER_THREAD:
                poolName = "nt-server-pool-";
                break;
            case CLIENT_THREAD:
                poolName = "nt-client-pool-";
                break;
            default:
        }

        java.util.concurrent.ThreadFactory factory = new CustomizableThreadFactory(poolName);

        // One core thread, one maximum thread and an unbounded queue, so tasks run one at a time
        // in submission order and are never refused for lack of room.
        return new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
    }

}
