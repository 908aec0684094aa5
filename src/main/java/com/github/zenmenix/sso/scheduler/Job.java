/*
 * Task contract with one no-argument run method, implemented by CacheClearJob.
 */
package com.github.zenmenix.sso.scheduler;

public interface Job {

     void run();

}
