/*
 * Holds one discovered Bluetooth device in one of three forms: a plain BluetoothDevice with a
 * network-config flag, a mesh ExtendedBluetoothDevice, or an SDK BluetoothDeviceWrapper. Each
 * constructor fills the MAC address and the fields of its own form and leaves the rest null, so
 * callers must check which getter returns non-null. resolve2Params turns the flag into a small
 * JSON string.
 */
package com.alibaba.coin.module;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.mesh.UnprovisionedBluetoothMeshDevice;
import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AIBluetoothDevice  {

    private BluetoothDevice bluetoothDevice;
    /**
     * Only the first constructor or the setter fills this; resolve2Params reads it.
     */
    private String netConfigFlag;
    private String macAddress;
    private ExtendedBluetoothDevice meshDevice;
    private BluetoothDeviceWrapper mUnityBluetoothDeviceWrapper;

    public AIBluetoothDevice(BluetoothDevice bluetoothDevice, String netConfigFlag,
                             String macAddress){
        this.bluetoothDevice = bluetoothDevice;
        this.netConfigFlag = netConfigFlag;
        this.macAddress = macAddress;
    }

    public AIBluetoothDevice(ExtendedBluetoothDevice meshDevice){
        this.meshDevice = meshDevice;
        // The address is read from the mesh device, so a null argument throws here.
        this.macAddress = meshDevice.getAddress();
    }

    public AIBluetoothDevice(BluetoothDeviceWrapper device) {
        this.macAddress = device.getAddress();
        // An unprovisioned mesh device is rebuilt from its mesh scan result and is not kept as the
        // wrapper, so the wrapper and bluetoothDevice stay null; any other wrapper keeps both, and
        // meshDevice stays null.
        if (device instanceof UnprovisionedBluetoothMeshDevice){
            this.meshDevice = new ExtendedBluetoothDevice(((UnprovisionedBluetoothMeshDevice) device).getMeshScanResult());
        } else {
            this.mUnityBluetoothDeviceWrapper = device;
            this.bluetoothDevice = device.getBluetoothDevice();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getNetConfigFlag() {
        return netConfigFlag;
    }

    public void setNetConfigFlag(String netConfigFlag) {
        this.netConfigFlag = netConfigFlag;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String scanAddress) {
        this.macAddress = scanAddress;
    }

    public ExtendedBluetoothDevice getMeshDevice() {
        return meshDevice;
    }

    public void setMeshDevice(ExtendedBluetoothDevice meshDevice) {
        this.meshDevice = meshDevice;
    }


    /**
     * The fields are public so fastjson writes them as the keys scanProductKey and type.
     */
    static class JsonClass implements Serializable {
        public String scanProductKey;
        public String type ;

        JsonClass(String scanProductKey, String type){
            this.scanProductKey = scanProductKey;
            this.type = type;
        }
    }

    public String resolve2Params(){
        // A null or empty flag becomes an empty string so the key is still written, since fastjson
        // drops null fields by default: a null flag gives
        // {"scanProductKey":"","type":"VOICE_DEVICE"}.
        return JSON.toJSONString(new JsonClass(TextUtils.isEmpty(netConfigFlag) ? "" : netConfigFlag, "VOICE_DEVICE"));
    }

    public BluetoothDeviceWrapper getUnityBluetoothDeviceWrapper() {
        return mUnityBluetoothDeviceWrapper;
    }

    public void setUnityBluetoothDeviceWrapper(BluetoothDeviceWrapper unityBluetoothDeviceWrapper) {
        this.mUnityBluetoothDeviceWrapper = unityBluetoothDeviceWrapper;
    }
}
