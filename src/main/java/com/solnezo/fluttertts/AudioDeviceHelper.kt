/*
 * Reports which audio outputs the system AudioManager lists, telling whether wired, USB or
 * Bluetooth outputs are attached and choosing one output category. Every check asks the system
 * again, so nothing is cached and each result holds only for the moment of its call. The combined
 * checks reuse the single-type checks, and getConnectedDevices maps each output to an
 * AudioDeviceInfoWrapper.
 */
package com.solnezo.fluttertts

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * 音频设备检测工具类
 * 用于检测当前连接的音频设备类型和能力
 */
class AudioDeviceHelper(private val context: Context) {

    /**
     * Obtained once at construction and shared by every query below.
     */
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    companion object {
        private const val TAG = "AudioDeviceHelper"
    }

    /**
     * 获取设备地址（适配API 31规范）
     */
    private fun getDeviceAddress(device: AudioDeviceInfo): String {
        // The address is read only on API 31 and later; older releases, and a null address, both
        // give an empty string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31+ 使用 address 属性
            device.address ?: ""
        } else {
            // 低于 API 31 时返回空字符串
            ""
        }
    }

    /**
     * 检查是否有有线耳机连接
     */
    fun isWiredHeadsetConnected(): Boolean {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // Any USB audio output counts as wired here, not only USB headsets.
        return devices.any { device ->
            device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
            device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
            device.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
            device.type == AudioDeviceInfo.TYPE_USB_DEVICE
        }
    }

    /**
     * 检查是否有蓝牙耳机连接（A2DP或SCO）
     */
    fun isBluetoothConnected(): Boolean {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        return devices.any { device ->
            device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
            device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        }
    }

    /**
     * 检查是否有蓝牙A2DP设备连接（高质量音乐传输）
     */
    fun isBluetoothA2dpConnected(): Boolean {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // Unlike isBluetoothConnected, an SCO-only device does not count.
        return devices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
    }

    /**
     * 检查蓝牙SCO是否激活（通话模式）
     */
    fun isBluetoothScoActive(): Boolean {
        // Reads the SCO routing state rather than the device list, so a listed SCO device that is
        // not active gives false.
        return audioManager.isBluetoothScoOn
    }

    /**
     * 获取所有连接的音频设备
     */
    fun getConnectedDevices(): List<AudioDeviceInfoWrapper> {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // One wrapper per output, in the order the system returns them; unmatched types get a
        // label that includes their numeric type.
        return devices.map { device ->
            AudioDeviceInfoWrapper(
                type = device.type,
                typeName = when (device.type) {
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "内置扬声器"
                    AudioDeviceInfo.TYPE_WIRED_HEADSET -> "有线耳机（带麦克风）"
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "有线耳机（无麦克风）"
                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "蓝牙耳机（A2DP音乐模式）"
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "蓝牙耳机（SCO通话模式）"
                    AudioDeviceInfo.TYPE_USB_HEADSET -> "USB耳机"
                    AudioDeviceInfo.TYPE_USB_DEVICE -> "USB音频设备"
                    else -> "其他设备(${device.type})"
                },
                productName = device.productName?.toString() ?: "未知",
                isSource = device.isSource,
                isSink = device.isSink,
                address = getDeviceAddress(device)  // 使用适配后的方法
            )
        }
    }

    /**
     * 检查是否有任何外接音频设备（蓝牙或有线）
     */
    fun isAnyAudioDeviceConnected(): Boolean {
        // Runs two separate device queries, so a change between them may be seen by only one.
        return isWiredHeadsetConnected() || isBluetoothConnected()
    }

    /**
     * 获取当前输出设备类型
     */
    fun getCurrentOutputType(): OutputDeviceType {
        // The first match wins: with a wired headset and an A2DP device both attached the result
        // is WIRED_HEADSET, and a listed but inactive SCO device falls through to SPEAKER.
        return when {
            isWiredHeadsetConnected() -> OutputDeviceType.WIRED_HEADSET
            isBluetoothA2dpConnected() -> OutputDeviceType.BLUETOOTH_A2DP
            isBluetoothScoActive() -> OutputDeviceType.BLUETOOTH_SCO
            else -> OutputDeviceType.SPEAKER
        }
    }

    /**
     * 调试信息：打印所有音频设备
     */
    fun logDeviceInfo() {
        android.util.Log.d(TAG, "===== 音频设备信息 =====")
        android.util.Log.d(TAG, "有线耳机连接: ${isWiredHeadsetConnected()}")
        android.util.Log.d(TAG, "蓝牙耳机连接: ${isBluetoothConnected()}")
        android.util.Log.d(TAG, "蓝牙A2DP: ${isBluetoothA2dpConnected()}")
        android.util.Log.d(TAG, "蓝牙SCO激活: ${isBluetoothScoActive()}")
        // Lists every output device, not only the external types the checks above look for.
        val devices = getConnectedDevices()
        devices.forEachIndexed { index, device ->
            android.util.Log.d(TAG, "设备 $index: ${device.typeName} - ${device.productName}")
        }
        android.util.Log.d(TAG, "=======================")
    }
}
