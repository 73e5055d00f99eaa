/*
 * Download callbacks: repeated byte progress, then one final outcome with message.
 */
package com.pelvavik;

public interface UpdateProgressListener {
    void updateProgressChange(long receivedBytes, long totalBytes);

    void complete(boolean success, String errorMessage);
}
