/*
 * Wires the SSO beans, each built from the bound SSOFilterCNF, and at startup launches the
 * heartbeat network side that sso.type chooses. For "server" it sets SwitchConstants.serverSwitch
 * and runs a ServerTemplate on the pool StaticFactory returns for SERVER_THREAD. For "client" it
 * clears the switch and runs a ClientTemplate on the CLIENT_THREAD pool. Both templates target
 * serverHost and serverPort. A scheduled check then sweeps heartbeat timeouts on one static
 * TickHandler every two seconds.
 */
package com.github.zenmenix.sso.config;

import com.github.zenmenix.sso.filter.SSOFilter;
import com.github.zenmenix.sso.nt.constants.SwitchConstants;
import com.github.zenmenix.sso.nt.factory.ItemType;
import com.github.zenmenix.sso.nt.factory.StaticFactory;
import com.github.zenmenix.sso.nt.handler.HeartbeatClientHandler;
import com.github.zenmenix.sso.nt.handler.HeartbeatServerHandler;
import com.github.zenmenix.sso.nt.service.AppInfoOpt;
import com.github.zenmenix.sso.nt.template.ClientTemplate;
import com.github.zenmenix.sso.nt.template.ServerTemplate;
import com.github.zenmenix.sso.nt.util.BeanUtil;
import com.github.zenmenix.sso.scheduler.SchedulerRunner;
import com.github.zenmenix.sso.service.AddrOpt;
import com.github.zenmenix.sso.service.UserOpt;

import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
// start 里的心跳线程要从 BeanUtil 取处理器
@DependsOn("getBeanUtil")
@EnableConfigurationProperties(SSOFilterCNF.class)
public class SSOAutoCNF {

    @Autowired
    private SSOFilterCNF ssoFilterCNF;
    /**
     * start compares these against sso.type; any other value starts neither template and leaves
     * serverSwitch as it was.
     */
    public static final String SERVER = "server";
    public static final String CLIENT = "client";

    @Bean
    public SSOFilter getFilter(SSOFilterCNF ssoFilterCNF) {
        return new SSOFilter(ssoFilterCNF);
    }

    @Bean
    public UserOpt getUserOpt(SSOFilterCNF ssoFilterCNF) {
        return new UserOpt(ssoFilterCNF);
    }

    @Bean
    public SchedulerRunner getSchedulerRunner(SSOFilterCNF ssoFilterCNF) {
        return new SchedulerRunner(ssoFilterCNF);
    }

    @Bean
    public AddrOpt getAddrOpt(SSOFilterCNF ssoFilterCNF) {
        return new AddrOpt(ssoFilterCNF);
    }

    @Bean
    public AppInfoOpt getAppInfoOpt() {
        return new AppInfoOpt();
    }

    @Bean
    public HeartbeatServerHandler getHeartbeatServerHandler(SSOFilterCNF ssoFilterCNF) {
        return new HeartbeatServerHandler(ssoFilterCNF);
    }

    @Bean
    public HeartbeatClientHandler getHeartbeatClientHandler() {
        return new HeartbeatClientHandler();
    }

    /**
     * Static, so Spring can create this bean without first instantiating this configuration class.
     */
    @Bean
    public static BeanUtil getBeanUtil() {
        return new BeanUtil();
    }

    @PostConstruct
    public void start() {
        System.out.println("start ....... ");
        if (SERVER.equals(ssoFilterCNF.getType())) {
            SwitchConstants.serverSwitch = true;
            ThreadPoolExecutor executor = StaticFactory.getThread(ItemType.SERVER_THREAD);
            // Integer.valueOf runs inside the task, so a non-numeric serverPort fails on the pool
            // thread rather than during startup.
            executor.execute(() -> new ServerTemplate(ssoFilterCNF.getServerHost(), Integer.valueOf(ssoFilterCNF.getServerPort())).run());
        } else if (CLIENT.equals(ssoFilterCNF.getType())) {
            SwitchConstants.serverSwitch = false;
            ThreadPoolExecutor executor = StaticFactory.getThread(ItemType.CLIENT_THREAD);
            executor.execute(() -> new ClientTemplate(ssoFilterCNF.getServerHost(), Integer.valueOf(ssoFilterCNF.getServerPort())).run());
        }
    }

    /**
     * 心跳
     */
    private static HeartbeatServerHandler.TickHandler tickHandler = new HeartbeatServerHandler.TickHandler();

    /**
     * 心跳检测
     */
    @PostConstruct
    @Scheduled(fixedRate = 2000)
    public void check() {
        // Runs once when the bean is built, through PostConstruct, then every 2000 ms in both
        // server and client mode. The TickHandler is static, so every instance shares one.
        tickHandler.checkTimeout();
    }

}
