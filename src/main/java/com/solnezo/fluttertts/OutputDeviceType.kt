package com.solnezo.fluttertts

/**
 * getCurrentOutputType picks a value by its own check order, not by ordinal.
 */
enum class OutputDeviceType {
    WIRED_HEADSET,    // 有线耳机
    BLUETOOTH_A2DP,   // 蓝牙A2DP（音乐）
    BLUETOOTH_SCO,    // 蓝牙SCO（通话）
    SPEAKER           // 内置扬声器
}
