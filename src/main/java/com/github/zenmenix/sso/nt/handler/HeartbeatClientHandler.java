/*
 * Client side of the heartbeat. Once connected, it sends one JSON AppDTO per tick, carrying at
 * most one queued clear mark each time. For each reply line from the registry, it either drops the
 * named sessions from the local user cache or, for anything besides APP_INFO, only logs it.
 */
package com.github.zenmenix.sso.nt.handler;

import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.nt.entity.AppDTO;
import com.github.zenmenix.sso.nt.util.DebugUtil;
import com.github.zenmenix.sso.util.GsonUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import static com.github.zenmenix.sso.nt.constants.CacheConstants.CLEAR_CACHE;
import static com.github.zenmenix.sso.nt.constants.CommonConstants.APP_INFO;
import static com.github.zenmenix.sso.nt.opt.CacheOpt.getSession;
import static com.github.zenmenix.sso.nt.util.HandlerUtils.rd;
import static com.github.zenmenix.sso.nt.util.HandlerUtils.wt;

/**
 *
 *  向服务端发心跳，按响应清除其他机器登出的会话
 *
 */
@ChannelHandler.Sharable
public class HeartbeatClientHandler extends ClientChannelHandler {

    /**
     * Period of the fixed-rate beat; the first beat goes out with no delay.
     */
    private static final long TICK_SECONDS = 2;

    /**
     * 连上后每 2 秒发一次本机信息，带上一个待发的清除标记
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Read once per connection and captured by the task, so every beat on this channel repeats
        // them; the port is this side's local port.
        String hostName = InetAddress.getLocalHost().getHostName();
        Integer port = ((InetSocketAddress) ctx.channel().localAddress()).getPort();
        // The task runs on the channel's own event loop. poll() returns null on an empty queue,
        // leaving udpate null. A backlog is sent one mark per beat: three queued marks go out at
        // 0, 2 and 4 s.
        ctx.executor().scheduleAtFixedRate(() -> {
            AppDTO appDTO = AppDTO.create().setHostName(hostName).setPort(port).setUdpate(CLEAR_CACHE.poll());
            wt(ctx, GsonUtil.toJson(appDTO));
        }, 0, TICK_SECONDS, TimeUnit.SECONDS);
        super.channelActive(ctx);
    }

    /**
     * app_info - 无变化；update_[...] - 清除这些会话；其余为在线应用列表
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        String rd = rd(msg);
        // Null unless the line carries sessions; otherwise a JSON array such as ["domainId/gone"],
        // whose entries are removed one by one.
        String sessions = getSession(rd);
        if (null != sessions) {
            for (String session : GsonUtil.toObj(sessions, String[].class)) {
                SSOCON.removeUserCache(session);
            }
        } else if (!APP_INFO.equals(rd)) {
            DebugUtil.debug("apps", rd);
        }
    }

}
