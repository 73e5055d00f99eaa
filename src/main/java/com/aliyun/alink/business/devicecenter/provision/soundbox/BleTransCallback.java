/*
 * Receives events from BleGenieTransManager: device ready, notified data and written data with the
 * current usable MTU, and link loss, which the implementer then handles.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox;

import android.bluetooth.BluetoothDevice;

/**
 * Ble传输的数据回调
 *
 */
public interface BleTransCallback {

    public void onDeviceReady(BluetoothDevice device);
    /**
     * 设备发送数据回调
     *
     * @param device
     * @param data
     */
    public void onDataReceived(BluetoothDevice device, int mtu, byte[] data);

    public void onLinkLoss(BluetoothDevice device);

    //手机写入数据后的回调
    public void onDataWritten(BluetoothDevice device, int mtu, byte[] value);
}
