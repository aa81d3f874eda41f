package com.valdanix.das.msg;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.protocol.BusinessDataEnum;

import java.util.Map;

/**
 * Stand-in for the platform's device message: it keeps what it is given.
 */
public class DeviceMsg implements IMsg {

    private String target;
    private String sourceDevice;
    private Map<String, Object> params;
    private BusinessDataEnum tag;

    public static DeviceMsg newMsgToCloud(String target) {
        DeviceMsg msg = new DeviceMsg();
        msg.target = target;
        return msg;
    }

    public void setSourceDevice(String type, String id) {
        this.sourceDevice = type + "/" + id;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setTag(BusinessDataEnum tag) {
        this.tag = tag;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "target [" + target + "] tag [" + tag + "] source [" + sourceDevice + "] params "
                + JSON.toJSONString(params);
    }
}
