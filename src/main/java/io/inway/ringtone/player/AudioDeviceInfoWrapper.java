/*
 * Holds a fixed snapshot of one audio device, set at construction: its type constant, display
 * label, product name, source and sink flags, and address. AudioDeviceHelper in this package
 * builds one per device. The class is package-private, so only this package can create it or see
 * it. toString prints every field for logging.
 */
package io.inway.ringtone.player;

// 包装类
class AudioDeviceInfoWrapper {
    private final int type;
    private final String typeName;
    private final String productName;
    private final boolean isSource;
    private final boolean isSink;
    private final String address;

    /**
     * Stores the values as given, with no checks. AudioDeviceHelper always passes non-null
     * strings: a placeholder for a missing product name and an empty address where none is
     * available.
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
