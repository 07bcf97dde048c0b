/*
 * Holds a fixed snapshot of one audio device, set once at construction: its type constant, display
 * label, product name, source and sink flags, and address. AudioDeviceHelper builds one per device
 * for its query results and its connect and disconnect events. It is public so that
 * DeviceConnectionListener implementations elsewhere can read it, and toString prints every field.
 */
package me.carda.awesome_notifications.core.helper;

// 包装类
public class AudioDeviceInfoWrapper {
    private final int type;
    private final String typeName;
    private final String productName;
    private final boolean isSource;
    private final boolean isSink;
    private final String address;

    /**
     * Values are stored as given, with no checks. AudioDeviceHelper always supplies non-null
     * strings, using a placeholder product name and an empty address where needed.
     */
    public AudioDeviceInfoWrapper(int type, String typeName, String productName,
                                  boolean isSource, boolean isSink, String address) {
        this.type = type;
        this.typeName = typeName;
        this.productName = productName;
        this.isSource = isSource;
        this.isSink = isSink;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getProductName() {
        return productName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSink() {
        return isSink;
    }

    public boolean isSource() {
        return isSource;
    }

    @Override
    public String toString() {
        return "AudioDeviceInfoWrapper{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", productName='" + productName + '\'' +
                ", isSource=" + isSource +
                ", isSink=" + isSink +
                ", address='" + address + '\'' +
                '}';
    }
}
