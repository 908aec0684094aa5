package com.github.zenmenix.sso.nt.factory;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

import java.nio.charset.StandardCharsets;

public class DecoderFactory extends AbstractFactory {

    @Override
    public ChannelInboundHandlerAdapter getDecoder(ItemType type) {
        Object o = null;
        switch (type) {
            case STRING_DECODER:
                o = new StringDecoder(StandardCharsets.UTF_8);
                break;
            case LINE_BASED_DECODER:
                o = new LineBasedFrameDecoder(Integer.MAX_VALUE);
                break;
            default:
        }
        return (ChannelInboundHandlerAdapter) o;
    }
}
