// Stand-in for the Genie GATT library's connection-state listener.
package com.alibaba.ailabs.iot.gattlibrary.callback;

import android.bluetooth.BluetoothDevice;

public interface IBLEConnectionStateListener {
    void onBLEConnectionStateChanged(BluetoothDevice device, int state);
}
