package com.valdanix.das.bean;

import com.valdanix.das.msg.DeviceMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's message queue: each message sent is logged on one line.
 */
@Component
public class MsgThrower {
    private static final Logger log = LoggerFactory.getLogger(MsgThrower.class);

    public void sendToQueue(DeviceMsg msg) {
        log.info("queue {}", msg);
    }
}
