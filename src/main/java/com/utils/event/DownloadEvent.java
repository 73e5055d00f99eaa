/*
 * Progress event emitted as "downloadProgress" with a uuid, byte counts, version, product id,
 * action name and message. The fields are public and also have setters, and the map keys differ
 * from the field names: receivedBytes goes out as bytesWritten, pid as globalProductId and
 * totalBytes as contentLength.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class DownloadEvent extends BaseEvent{
    private static  String EVENT_NAME = "downloadProgress";

    public String uuid;
    public long totalBytes = 0;
    public long receivedBytes = 0;
    public int version = 0;
    public int pid = 0;
    /**
     * Starts as START until setAction runs.
     */
    public Enum action = DownloadAction.START;
    public String message = "";

    public enum DownloadAction {
        START,
        DOWNLOADING,
        UNZIP,
        SUCCESS,
        FAILED;
    }

    public DownloadEvent() {
        super(EVENT_NAME);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(Enum action) {
        this.action = action;
    }

    @Override
    public WritableMap formatToWritableMap() {
     WritableMap map = Arguments.createMap();
        // uuid has no default, so it goes out as null until setUuid runs.
        map.putString("uuid",uuid);
        // The long and int fields go out through putDouble; whole numbers up to 2^53 stay exact as
        // doubles.
        map.putDouble("bytesWritten",receivedBytes);
        map.putDouble("globalProductId",pid);
        map.putDouble("version",version);
        map.putDouble("contentLength",totalBytes);
        // name() gives the constant's text, so DownloadAction.UNZIP sends "UNZIP"; setAction
        // accepts any Enum, so a non-null action is required here.
        map.putString("action",action.name());
        map.putString("message",message);
        return map;
    }
}
