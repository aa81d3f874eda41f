package com.valdanix.das.core;

import com.valdanix.das.msg.IMsg;

/**
 * Stand-in for the platform's hook on inbound device messages.
 */
public interface InboundMsgProcessor {

    boolean processInboundMsg(IMsg msg, boolean flag);
}
