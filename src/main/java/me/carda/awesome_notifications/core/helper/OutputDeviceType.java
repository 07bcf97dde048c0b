package me.carda.awesome_notifications.core.helper;

/**
 * Declared in the order getCurrentOutputType checks them; SPEAKER is the fallback.
 */
enum OutputDeviceType {
    WIRED_HEADSET,      // 有线耳机
    BLUETOOTH_A2DP,     // 蓝牙音乐模式
    BLUETOOTH_SCO,      // 蓝牙通话模式
    SPEAKER             // 内置扬声器
}
