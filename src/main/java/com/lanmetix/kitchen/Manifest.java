/*
 * Builds custom permission strings for the Alibaba Cloud, Xiaomi and Huawei push channels by
 * appending a fixed suffix to BuildConfig.APPLICATION_ID, so each follows the package id.
 */
package com.lanmetix.kitchen;

/**
 * Names derive from the application id, e.g. "com.lanmetix.kitchen.push.permission.MESSAGE".
 */
public final class Manifest {
  public static final class permission {
    /**
     * 阿里云推送自定义权限校验
     */
    public static final String MESSAGE = BuildConfig.APPLICATION_ID + ".push.permission.MESSAGE";

    /**
     * 小米推送自定义权限校验
     */
    public static final String MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

    /**
     * 华为推送自定义权限校验
     */
    public static final String C2D_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
  }
}
