/*
 * An enum whose only two values are RELEASE and DEBUG.
 */
package com.cydara.entity;

/**
 * 网络请求模式：正式与测试
 */
public enum HttpMode {
    RELEASE, DEBUG
}
