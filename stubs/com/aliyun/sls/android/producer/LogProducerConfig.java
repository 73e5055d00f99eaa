// Stand-in for the Aliyun SLS producer's LogProducerConfig; endpoint, project and logstore are required.
package com.aliyun.sls.android.producer;

import android.text.TextUtils;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    String topic;

    /**
     * accessKeyId and accessKeySecret are ignored here; the real SDK keeps them for signing.
     */
    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore must not be empty");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
