/*
 * Answers questions about the connected audio outputs and can also watch for changes as they
 * happen. Each query calls AudioManager.getDevices for outputs and caches nothing.
 * getCurrentOutputType ranks the wired, A2DP and SCO checks into one OutputDeviceType.
 * startMonitoring registers a single AudioDeviceCallback, which keeps only wired, USB and
 * Bluetooth devices from each added or removed batch. It wraps each one in an
 * AudioDeviceInfoWrapper and passes it to every registered DeviceConnectionListener.
 * stopMonitoring unregisters the callback. Listeners stay registered across stop and start, so
 * each needs adding only once.
 */
package me.carda.awesome_notifications.core.helper;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudioDeviceHelper {
    private static final String TAG = "AudioDeviceHelper";
    private final Context context;
    private final AudioManager audioManager;
    /**
     * Non-null exactly while monitoring runs. startMonitoring and stopMonitoring use it as their
     * on/off flag.
     */
    private AudioDeviceCallback deviceCallback;
    /**
     * Not synchronized, and the callbacks loop over it on the main looper's thread. Change it from
     * the main thread while monitoring is active.
     */
    private List<DeviceConnectionListener> listeners = new ArrayList<>();

    public AudioDeviceHelper(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

/**
 * getAddress exists only from Android P. Older versions, and devices with no address, get an empty
 * string, so wrappers never hold null here.
 */
private String getDeviceAddress(AudioDeviceInfo device) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (device.getAddress() != null) {
            return device.getAddress();
        }
    }
    return "";
}

    /**
     * 获取音频设备类型的友好名称
     */
    private String getDeviceTypeName(int deviceType) {
        // Any type not listed gets a generic label with the raw type number. For example, an
        // unlisted constant 9 gives a label ending in "(9)".
        switch (deviceType) {
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "内置扬声器";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "有线耳机（带麦克风）";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "有线耳机（无麦克风）";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "蓝牙耳机（A2DP音乐模式）";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "蓝牙耳机（SCO通话模式）";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB耳机";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB音频设备";
            default:
                return "其他设备(" + deviceType + ")";
        }
    }

    /**
     * 检查设备是否相关
     */
    private boolean isRelevantDevice(AudioDeviceInfo device) {
        // The same wired, USB and Bluetooth types that the query methods look for. Built-in
        // speaker, earpiece, HDMI and other types raise no events. Direction is not checked, so a
        // headset microphone that reports one of these types also passes.
        int type = device.getType();
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                type == AudioDeviceInfo.TYPE_USB_DEVICE;
    }


    /**
     * 通知设备连接
     */
    private void notifyDeviceConnected(AudioDeviceInfoWrapper device) {
        // Listeners run one after another in the order they were added. If one throws, the
        // listeners after it miss the event. A listener must not add or remove listeners during
        // the call, because the for-each iterator would then throw
        // ConcurrentModificationException.
        for (DeviceConnectionListener listener : listeners) {
            listener.onDeviceConnected(device);
        }
    }

    /**
     * 通知设备断开连接
     */
    private void notifyDeviceDisconnected(AudioDeviceInfoWrapper device) {
        // Delivered under the same rules as connect events. The wrapper is built from the removed
        // device's own info, not matched against an earlier connect event.
        for (DeviceConnectionListener listener : listeners) {
            listener.onDeviceDisconnected(device);
        }
    }

    /**
     * 添加监听器
     */
    public void addListener(DeviceConnectionListener listener) {
        // A duplicate, judged by equals, is ignored, so each listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 获取所有可用的音频输出设备
     */
    public List<AudioDeviceInfoWrapper> getConnectedDevices() {
        List<AudioDeviceInfoWrapper> deviceList = new ArrayList<>();

        AudioDeviceInfo[] devices;
            /*
                AudioManager.GET_DEVICES_OUTPUTS:
                Specifies to return only output devices (both external and internal) currently connected,
                such as speakers, headphones, HDMI, etc.
             */
            int flagsOutputs = AudioManager.GET_DEVICES_OUTPUTS;
            // Only outputs are listed, so microphones never appear. Unlisted types still appear,
            // with the generic label.
            devices = audioManager.getDevices(flagsOutputs);

        for (AudioDeviceInfo device : devices) {
            String typeName = getDeviceTypeName(device.getType());
            // A null product name becomes a fixed placeholder, so listeners and callers always get
            // text.
            AudioDeviceInfoWrapper wrapper = new AudioDeviceInfoWrapper(
                    device.getType(),
                    typeName,
                    device.getProductName() != null ? device.getProductName().toString() : "未知",
                    device.isSource(),
                    device.isSink(),
                    getDeviceAddress(device)
            );
            deviceList.add(wrapper);
        }

        return deviceList;
    }

    /**
     * 检查是否有任何音频设备连接
     */
    public boolean isAnyAudioDeviceConnected() {
        // The built-in speaker alone, or an empty device list, gives false.
        return isWiredHeadsetConnected() || isBluetoothConnected();
    }

    /**
     * 检查是否连接了蓝牙A2DP设备（用于音频播放）
     */
    public boolean isBluetoothA2dpConnected() {
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            // Only A2DP counts. A headset listed only as SCO returns false here but true from
            // isBluetoothConnected.
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否连接了蓝牙设备（任意模式）
     */
    public boolean isBluetoothConnected() {
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    public boolean isBluetoothScoActive() {
        // Tells whether the SCO link is switched on, not whether an SCO device is listed.
        return audioManager.isBluetoothScoOn();
    }

    /**
     * 检查是否连接了有线耳机
     */
    public boolean isWiredHeadsetConnected() {
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            int type = device.getType();
            // USB headsets and generic USB audio devices count as wired.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前音频输出设备类型
     */
    public OutputDeviceType getCurrentOutputType() {
        // Priority runs wired or USB, then A2DP, then an active SCO link, then the speaker. For
        // example, wired headphones plus an A2DP headset give WIRED_HEADSET.
        if (isWiredHeadsetConnected()) {
            return OutputDeviceType.WIRED_HEADSET;
        } else if (isBluetoothA2dpConnected()) {
            return OutputDeviceType.BLUETOOTH_A2DP;
        } else if (isBluetoothScoActive()) {
            return OutputDeviceType.BLUETOOTH_SCO;
        } else {
            return OutputDeviceType.SPEAKER;
        }
    }

    /**
     * 打印所有设备信息（调试用）
     */
    public void logDeviceInfo() {
        // Each line runs its own getDevices query, so the logged values can disagree if devices
        // change during the dump.
        Log.d(TAG, "===== 音频设备信息 =====");
        Log.d(TAG, "有线耳机连接: " + isWiredHeadsetConnected());
        Log.d(TAG, "蓝牙耳机连接: " + isBluetoothConnected());
        Log.d(TAG, "蓝牙A2DP: " + isBluetoothA2dpConnected());
        Log.d(TAG, "蓝牙SCO激活: " + isBluetoothScoActive());

        List<AudioDeviceInfoWrapper> devices = getConnectedDevices();
        for (int i = 0; i < devices.size(); i++) {
            AudioDeviceInfoWrapper wrapper = devices.get(i);
            Log.d(TAG, "设备 " + i + ": " + wrapper.getTypeName() +
                    " - " + wrapper.getProductName());
        }
        Log.d(TAG, "=======================");
    }

    /**
     * 移除监听器
     */
    public void removeListener(DeviceConnectionListener listener) {
        // Removes one occurrence, and an unknown listener is ignored. Monitoring keeps running
        // even when the list becomes empty.
        listeners.remove(listener);
    }

    /**
     * 启动监控
     */
    public void startMonitoring() {
        // Stops a second callback from being registered, which would deliver every event twice.
        if (deviceCallback != null) return;

        // The callback is registered with a null handler, so the platform delivers it on the main
        // looper's thread.
        deviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                // The platform passes every added device, inputs included. One headset can
                // therefore produce one event for its output and another for its microphone, and
                // isSink and isSource on the wrapper tell them apart.
                for (AudioDeviceInfo device : addedDevices) {
                    if (isRelevantDevice(device)) {
                        AudioDeviceInfoWrapper wrapper = new AudioDeviceInfoWrapper(
                                device.getType(),
                                getDeviceTypeName(device.getType()),
                                device.getProductName() != null ? device.getProductName().toString() : "未知",
                                device.isSource(),
                                device.isSink(),
                                getDeviceAddress(device)
                        );
                        notifyDeviceConnected(wrapper);
                    }
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                // Removals are filtered the same way, so listeners see a removal only for types
                // that could also have been reported as added.
                for (AudioDeviceInfo device : removedDevices) {
                    if (isRelevantDevice(device)) {
                        AudioDeviceInfoWrapper wrapper = new AudioDeviceInfoWrapper(
                                device.getType(),
                                getDeviceTypeName(device.getType()),
                                device.getProductName() != null ? device.getProductName().toString() : "未知",
                                device.isSource(),
                                device.isSink(),
                                getDeviceAddress(device)
                        );
                        notifyDeviceDisconnected(wrapper);
                    }
                }
            }
        };

        // 注册回调
        audioManager.registerAudioDeviceCallback(deviceCallback, null);
    }

    /**
     * 停止监控
     */
    public void stopMonitoring() {
        if (deviceCallback != null) {
            // Clearing the field after unregistering lets startMonitoring register again later.
            // Calling this while not monitoring does nothing.
            audioManager.unregisterAudioDeviceCallback(deviceCallback);
            deviceCallback = null;
        }
    }
}
