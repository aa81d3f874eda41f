/*
 * Spring component implementing the simple message resolver, where both the buffer-to-message and
 * message-to-buffer conversions return null.
 */
package com.valdanix.syhn.trans;

import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver implements ISimpleMsgResolver {
    private final Logger logger = LoggerFactory.getLogger(MsgResolver.class);

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer byteBuffer) {
        return null;
    }

    @Override
    public ByteBuffer msgToBuf(IMsg iMsg) {
        return null;
    }
}
