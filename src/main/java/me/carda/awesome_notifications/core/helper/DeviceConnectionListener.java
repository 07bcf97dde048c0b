/*
 * AudioDeviceHelper calls these when a relevant audio device connects or disconnects.
 */
package me.carda.awesome_notifications.core.helper;

/**
 * 设备连接监听接口
 */
public interface DeviceConnectionListener {
    void onDeviceConnected(AudioDeviceInfoWrapper device);
    void onDeviceDisconnected(AudioDeviceInfoWrapper device);
}
