/*
 * Contract for starting something: run takes no arguments and returns nothing.
 */
package com.github.zenmenix.sso.nt.template;

/**
 * 用来做启动
 */
public interface NettyTemplate {

    void run();

}
