/*
 * Answers peer heartbeats. Each message is parsed as a JSON AppDTO, the sender is recorded in
 * shared caches under an "ip_port" key, and a reply is written back on the same channel. The reply
 * is one of three things: a JSON list of linked apps when the link count has changed since that
 * sender last got one, the APP_INFO placeholder, or a prefixed JSON set of sessions the sender
 * must clear. All state lives in the static caches of CacheConstants, so one @Sharable instance
 * can serve every channel. checkTimeout ages entries and evicts hosts that keep missing
 * heartbeats.
 */
package com.github.zenmenix.sso.nt.handler;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.nt.util.DebugUtil;
import com.github.zenmenix.sso.util.GsonUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.INFO_CACHE;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.LINK_CACHE;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.LINK_COUNT;
import static com.github.zenmenix.sso.nt.constants.CacheConstants.UPDATE_CACHE;
import static com.github.zenmenix.sso.nt.constants.CommonConstants.APP_INFO;
import static com.github.zenmenix.sso.nt.opt.CacheOpt.getSession;
import static com.github.zenmenix.sso.nt.opt.CacheOpt.setPrefix;
import static com.github.zenmenix.sso.nt.util.HandlerUtils.rd;
import static com.github.zenmenix.sso.nt.util.HandlerUtils.wt;

/**
 *
 *  检测服务器之间的心跳
 *
 */
@ChannelHandler.Sharable
public class HeartbeatServerHandler extends ServerChannelHandler {

    /**
     * Static so that the static TickHandler can read it. Every constructor call overwrites it, so
     * the most recently built instance's config applies everywhere. checkTimeout compares it with
     * a host's miss count.
     */
    private static Integer timesLimit;

    /**
     * Largest allowed gap between a host's heartbeats. hasTimeouted compares it with a difference
     * of System.currentTimeMillis values, so it is in milliseconds.
     */
    private static Long timeout;

    public HeartbeatServerHandler(SSOFilterCNF ssoFilterCNF) {
        timesLimit = ssoFilterCNF.getTickTimedOutTimes();
        timeout = ssoFilterCNF.getTickTimedOut();
    }

    /**
     * Fluent holder for the sender of one heartbeat. getReadInfo fills in the name, IP and time,
     * and record adds the port from the payload, which getKey needs.
     */
    static class HostInfo {

        private String hostName;

        private String ip;

        private Integer port;

        private Long time;

        public HostInfo setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public HostInfo setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public HostInfo setPort(Integer port) {
            this.port = port;
            return this;
        }

        public HostInfo setTime(Long time) {
            this.time = time;
            return this;
        }

        public static HostInfo create() {
            return new HostInfo();
        }

        private HostInfo() {}

        public String getHostName() {
            return hostName;
        }

        public String getIp() {
            return ip;
        }

        public Integer getPort() {
            return port;
        }

        public Long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "HeartbeatServerHandler.HostInfo(hostName=" + this.getHostName() + ", ip=" + this.getIp()
                    + ", port=" + this.getPort() + ", time=" + this.getTime() + ")";
        }
    }

    /**
     * Pairs the raw heartbeat text with its sender, so each step can re-parse the text as it
     * needs.
     */
    static class ReadInfo {

        private HostInfo hostInfo;

        private String rd;

        public ReadInfo setHostInfo(HostInfo hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public ReadInfo setRd(String rd) {
            this.rd = rd;
            return this;
        }

        public static ReadInfo create() {
            return new ReadInfo();
        }

        private ReadInfo() {}

        @Override
        public String toString() {
            return "HeartbeatServerHandler.ReadInfo(hostInfo=" + this.getHostInfo() + ", rd=" + this.getRd() + ")";
        }

        public HostInfo getHostInfo() {
            return hostInfo;
        }

        public String getRd() {
            return rd;
        }
    }

    /**
     * 处理server接收到的信息
     */
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // 解析
        Handler tickHandler = HandlerFactory.getHandler(HandlerType.TICK_HANDLER);
        // The steps run as parse, handle, respond. handle's record step sets the port on the
        // shared HostInfo, and resp builds its cache key from that port, so reordering the steps
        // would key replies as "ip_null".
        ReadInfo readInfo = tickHandler.getReadInfo(ctx, msg);
        // 计算
        tickHandler.handle(readInfo);
        // 响应
        tickHandler.resp(ctx, readInfo);
    }

    /**
     * 异常捕获
     * @param ctx 上下文
     * @param cause 异常
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        // The remote address is read only for the two log lines. The channel is then closed, but
        // nothing here clears that peer's cache entries; they age out through checkTimeout.
        InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();

        DebugUtil.debug("exception: " + cause.getMessage(),
                address.getAddress().getHostAddress() + " : " + address.getPort());

        DebugUtil.warn("exception: " + cause.getMessage(),
                address.getAddress().getHostAddress() + " : " + address.getPort());

        ctx.close();
    }

    /**
     * Creates one Handler per type on first request and reuses it after that. A type with no case
     * is cached as null and returned as null.
     */
    static class HandlerFactory {

        private static final Map<HandlerType, Handler> HANDLER_POOL = new HashMap<>(16);

        public static Handler getHandler (HandlerType handlerType) {
            if (HANDLER_POOL.containsKey(handlerType)) {
                return HANDLER_POOL.get(handlerType);
            }
            Handler handler = null;
            switch (handlerType) {
                case TICK_HANDLER:
                    // 计算时组装所在机器信息
                    handler = new TickHandler();
                    break;
                default:
            }
            HANDLER_POOL.put(handlerType, handler);
            return handler;
        }
    }

    enum HandlerType {
        TICK_HANDLER;
    }

    /**
     * The three steps channelRead calls in order: getReadInfo, then handle, then resp.
     */
    interface Handler {

        void handle(ReadInfo readInfo);

        void resp(ChannelHandlerContext ctx, ReadInfo readInfo);

        ReadInfo getReadInfo(ChannelHandlerContext ctx, Object msg);

    }

    /**
     * Keeps no fields of its own. LINK_CACHE ("time_times"), INFO_CACHE (AppDTO) and LINK_COUNT
     * (size of the list last sent) are keyed by "ip_port", and UPDATE_CACHE maps a session to the
     * "ip_port" keys not yet told about it.
     */
    public static class TickHandler implements Handler {

        /**
         * Separator in both the "ip_port" key and the "time_times" value. getTime and getTimes
         * split on it, so neither part may contain it.
         */
        public static final String UNDERLINE = "_";

        /**
         * record must run before calculate because it sets the port that calculate's key is built
         * from.
         */
        @Override
        public void handle(ReadInfo readInfo) {
            // 记录
            record(readInfo);
            // 计算
            calculate(readInfo);
        }

        /**
         * The port is not set here; record fills it in later. The hostname comes from the payload,
         * but the IP comes from the socket's remote address. The arrival time becomes the
         * heartbeat timestamp.
         */
        @Override
        public ReadInfo getReadInfo(ChannelHandlerContext ctx, Object msg) {
            // 解析信息
            String rd = rd(msg);
            InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
            AppDTO appDTO = GsonUtil.toObj(rd, AppDTO.class);
            String ip = address.getAddress().getHostAddress();
            HostInfo hostInfo = HostInfo.create().setHostName(appDTO.getHostName())
                    .setIp(ip).setTime(System.currentTimeMillis());
            return ReadInfo.create().setHostInfo(hostInfo).setRd(rd);
        }

        @Override
        public void resp(ChannelHandlerContext ctx, ReadInfo readInfo) {
            // Example: hosts A and B are linked, so size is 2. If A last received a list when the
            // size was 1, LINK_COUNT for A is 1, so A gets the full list and its count becomes 2.
            // A's next heartbeat, with the size still 2, gets APP_INFO.
            int size = LINK_CACHE.size();
            String key = getKey(readInfo.getHostInfo());
            String wt = APP_INFO;

            // A first-time sender starts at 0. handle has already added it to LINK_CACHE, so the
            // size is normally at least 1 and its first reply carries the list.
            if (!LINK_COUNT.containsKey(key)) {
                LINK_COUNT.put(key, 0);
            }

            if (LINK_COUNT.get(key) != size) {
                LINK_COUNT.put(key, size);
                List<AppDTO> appDTOS = new ArrayList<>(16);
                // Only keys that also have an INFO_CACHE entry are listed, so the list can be
                // shorter than size.
                LINK_CACHE.forEach((linkKey, linkValue) -> {
                    AppDTO appDTO = INFO_CACHE.get(linkKey);
                    if (null != appDTO) {
                        appDTOS.add(appDTO);
                    }
                });
                wt = GsonUtil.toJson(appDTOS);
            }

            // 记录该心跳客户端发来的更新请求
            setUpdate(readInfo);

            // 获取需要清除的缓存
            String re = getClearCache(readInfo, wt);
            // Session notices replace only the placeholder, never a list, so a sender that was
            // just sent a list gets its pending sessions on a later heartbeat. setUpdate runs
            // first and removes the sender's own key, so a sender is never told about its own
            // update.
            if (null != re) {
                wt = re;
            }

            // 响应
            wt(ctx, wt);
        }

        /**
         * Example: session S is pending for {a_80, b_80}. When a heartbeats it receives S and the
         * set becomes {b_80}; when b heartbeats it receives S, the set empties and S is removed
         * from UPDATE_CACHE.
         */
        private String getClearCache(ReadInfo readInfo, String wt) {
            // wt 为列表时直接返回列表，不处理缓存清除
            if (!APP_INFO.equals(wt)) {
                return null;
            }

            String currentKey = getKey(readInfo.getHostInfo());

            // The copied map holds the same set objects, so value.remove below changes the sets
            // stored in UPDATE_CACHE. Only the loop runs over the snapshot, so UPDATE_CACHE itself
            // is not iterated while entries are removed from it.
            Map<String, Set<String>> map = new HashMap<>(UPDATE_CACHE);
            Set<String> sessionList = new HashSet<>(16);
            if (map.size() > 0) {
                List<String> removeList = new ArrayList<>(10);
                map.forEach((key, value) -> {
                    if (value.contains(currentKey)) {
                        value.remove(currentKey);
                        sessionList.add(key);
                        if (value.size() == 0) {
                            // 所有机器都已通知，移除该 session
                            removeList.add(key);
                        }
                    }
                });
                removeList.forEach(UPDATE_CACHE::remove);
            }
            if (sessionList.size() > 0) {
                return setPrefix(GsonUtil.toJson(sessionList));
            }
            return null;
        }

        /**
         * When the payload carries an update, every host in INFO_CACHE except the sender becomes
         * pending for that session. A repeated update for the same session replaces the pending
         * set, so hosts already told are told again. If the sender is the only known host, nothing
         * is kept.
         */
        private void setUpdate(ReadInfo readInfo) {
            String rd = readInfo.getRd();
            AppDTO appDTO = GsonUtil.toObj(rd, AppDTO.class);
            String update = appDTO.getUdpate();

            if (null == update) {
                return;
            }

            // 返回session
            String session = getSession(update);

            // The set is synchronized because heartbeats on different channels may remove from the
            // same session's set.
            UPDATE_CACHE.put(session, Collections.synchronizedSet(new HashSet<>(INFO_CACHE.keySet())));
            UPDATE_CACHE.get(session).remove(getKey(readInfo.getHostInfo()));
            if (UPDATE_CACHE.get(session).size() == 0) {
                UPDATE_CACHE.remove(session);
            }
        }

        /**
         * Re-parses the payload, replaces its IP with the socket's, and stores it under "ip_port",
         * overwriting any earlier entry for that host. The port taken from the payload is also
         * written back into the HostInfo.
         */
        private void record(ReadInfo readInfo) {
            String rd = readInfo.getRd();
            HostInfo hostInfo = readInfo.getHostInfo();
            AppDTO appDTO = GsonUtil.toObj(rd, AppDTO.class);
            appDTO.setHostName(hostInfo.getHostName())
                    .setIp(hostInfo.getIp());
            hostInfo.setPort(appDTO.getPort());
            INFO_CACHE.put(getKey(hostInfo), appDTO);
        }

        /**
         * Example: IP x with port 8080 gives "x_8080". A port that was never set gives "x_null".
         */
        private String getKey(HostInfo hostInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append(hostInfo.getIp())
                    .append(UNDERLINE)
                    .append(hostInfo.getPort());
            return sb.toString();
        }

        /**
         * Example: time 5000 with 2 misses gives "5000_2".
         */
        private String getValue(Integer times, HostInfo hostInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append(hostInfo.getTime())
                    .append(UNDERLINE)
                    .append(times);
            return sb.toString();
        }

        /**
         * Because the count is reset here, any heartbeat cancels the misses that checkTimeout has
         * counted so far.
         */
        private void calculate(ReadInfo readInfo) {
            HostInfo hostInfo = readInfo.getHostInfo();
            String key = getKey(hostInfo);
            // 心跳到达，记下时间，超时次数归零
            LINK_CACHE.put(key, getValue(0, hostInfo));
        }

        private Long getTime(String value) {
            return Long.valueOf(value.split(UNDERLINE)[0]);
        }

        private Integer getTimes(String value) {
            return Integer.valueOf(value.split(UNDERLINE)[1]);
        }

        /**
         * key 不存在不会被调用
         */
        private Boolean hasTimeouted(String value, HostInfo hostInfo) {
            // Example: last 5000, now 9000, timeout 3000 gives a gap of 4000, which exceeds the
            // timeout, so the host has timed out. A gap exactly equal to the timeout does not
            // count.
            long now = hostInfo.getTime();
            long last = getTime(value);
            DebugUtil.debug("compare", (now - last));
            if (now - last > timeout) {
                return true;
            }
            return false;
        }

        /**
         * A timed-out entry has its miss count raised but its time kept, so each later check times
         * out again until the count exceeds timesLimit and the host is removed from all three
         * caches. With timesLimit 3, four checks take the count from 0 to 4 and the fifth removes
         * the host, unless a heartbeat resets it first. A removal shrinks LINK_CACHE, so the
         * remaining hosts see a changed size and get a fresh list.
         */
        public void checkTimeout() {
            DebugUtil.debug("time", "tick");
            // Loops over a copy so that the evictions and count updates below do not alter the map
            // being iterated.
            Map<String, String> map = new HashMap<>(LINK_CACHE);
            List<String> removeKeys = new ArrayList<>();
            List<String> timeoutKeys = new ArrayList<>();
            map.forEach((key, value) -> {
                if (hasTimeouted(value, HostInfo.create().setTime(System.currentTimeMillis()))) {
                    int times = getTimes(value);
                    if (times > timesLimit) {
                        removeKeys.add(key);
                    } else {
                        timeoutKeys.add(key);
                    }
                }
            });
            removeKeys.forEach(key -> {
                LINK_CACHE.remove(key);
                INFO_CACHE.remove(key);
                LINK_COUNT.remove(key);
            });
            timeoutKeys.forEach(key -> {
                String value = LINK_CACHE.get(key);
                LINK_CACHE.put(key, addTimes(value));
            });
        }

        /**
         * Keeps the original time, so aging never moves the last-heartbeat mark; for example
         * "5000_2" becomes "5000_3".
         */
        private String addTimes(String value) {
            long time = getTime(value);
            int times = getTimes(value);
            times++;
            return getValue(times, HostInfo.create().setTime(time));
        }

    }

}
