package com.github.zenmenix.sso.nt.service;

/**
 * 应用信息操作，本版本尚无成员被调用
 */
public class AppInfoOpt {
}
