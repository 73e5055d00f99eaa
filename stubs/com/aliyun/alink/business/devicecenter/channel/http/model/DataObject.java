// Stand-in for the device-center SDK's base of request models.
package com.aliyun.alink.business.devicecenter.channel.http.model;

public class DataObject {
}
