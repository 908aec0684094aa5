package com.github.zenmenix.sso.nt.constants;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CacheConstants {

    private CacheConstants() {}

    /**
     * server: key - ip_port, value - 该心跳客户端的应用信息
     */
    public static final Map<String, AppDTO> INFO_CACHE = new ConcurrentHashMap<>(16);

    /**
     * server: key - ip_port, value - 最后心跳时间_超时次数
     */
    public static final Map<String, String> LINK_CACHE = new ConcurrentHashMap<>(16);

    /**
     * server: key - ip_port, value - 上次给它发列表时的连接数
     */
    public static final Map<String, Integer> LINK_COUNT = new ConcurrentHashMap<>(16);

    /**
     * server: key - session, value - 还未通知清除的 ip_port
     */
    public static final Map<String, Set<String>> UPDATE_CACHE = new ConcurrentHashMap<>(16);

    /**
     * client: 待随心跳发出的清除标记 update_session
     */
    public static final Queue<String> CLEAR_CACHE = new ConcurrentLinkedQueue<>();

}
