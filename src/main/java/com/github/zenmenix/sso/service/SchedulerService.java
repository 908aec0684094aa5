/*
 * Declares a service class that has no fields or methods.
 */
package com.github.zenmenix.sso.service;

public class SchedulerService {

}
