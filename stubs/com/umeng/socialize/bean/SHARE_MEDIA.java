/*
 * Stand-in for UMeng's platform enum (a sign-in service, not served): the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

/**
 * Only two platforms, unlike UMeng's enum, which lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ
}
