/*
 * Spring component implementing the inbound message hook; it returns false for every message and
 * flag without using either.
 */
package com.valdanix.syhn.trans;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {

    @Override
    public boolean processInboundMsg(IMsg msg, boolean flag) {
        return false;
    }
}
