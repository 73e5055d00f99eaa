// Stand-in for the Aliyun SLS producer's LogProducerClient. Nothing is uploaded: each added log is
// written to logcat and kept in a process-wide list (getLogs) for inspection.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private static final List<Log> sLogs = new ArrayList<>();
    private final LogProducerConfig mConfig;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        mConfig = config;
    }

    public void addLog(Log log, int flush) {
        android.util.Log.i("LogProducerClient", mConfig.endpoint + "/" + mConfig.project + "/" + mConfig.logstore
                + " topic=" + mConfig.topic + " " + log.getContent());
        synchronized (sLogs) {
            sLogs.add(log);
        }
    }

    // Every log added by any client in this process, oldest first.
    public static List<Log> getLogs() {
        synchronized (sLogs) {
            return new ArrayList<>(sLogs);
        }
    }
}
