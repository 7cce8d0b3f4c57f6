/*
 * An enum with three constants; reordering them changes their ordinals.
 */
package com.cydara.entity;

/**
 * 设备信息同步的操作类型
 */
public enum OptionType {
    Add, Update, Drop
}
