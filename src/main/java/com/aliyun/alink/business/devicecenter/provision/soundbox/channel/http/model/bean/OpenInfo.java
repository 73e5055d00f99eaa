/*
 * Mutable holder for one identity record from the third-party bind call;
 * GetThirdAuthResultResponse uses it for both user and device info. It pairs an id and its id type
 * with an encode type and key, plus the integrating party's organization id. Fields stay null
 * until set.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.bean;

public class OpenInfo {
    private String encodeType; // 加密类型
    private String encodeKey; // 加密key
    private String idType; // id 类型
    private String id;
    private String organizationId; // 接入方的身份识别号

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public String getEncodeType() {
        return encodeType;
    }
}
