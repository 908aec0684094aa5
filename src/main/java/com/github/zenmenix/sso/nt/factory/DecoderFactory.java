/*
 * Builds a new inbound decoder on each call for the given item type: either a UTF-8 string decoder
 * or a newline-based frame decoder capped at 1 MiB per line. Any other type yields null. A fresh
 * instance per call matters because Netty's frame decoder keeps buffered bytes per channel and
 * cannot be shared.
 */
package com.github.zenmenix.sso.nt.factory;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

import java.nio.charset.StandardCharsets;

public class DecoderFactory extends AbstractFactory {

    /**
     * 一行心跳消息的上限（应用列表或待清除的 session），超出的行被丢弃
     */
    private static final int MAX_LINE_LENGTH = 1024 * 1024;

    @Override
    public ChannelInboundHandlerAdapter getDecoder(ItemType type) {
        ChannelInboundHandlerAdapter decoder = null;
        switch (type) {
            case STRING_DECODER:
                decoder = new StringDecoder(StandardCharsets.UTF_8);
                break;
            case LINE_BASED_DECODER:
                decoder = new LineBasedFrameDecoder(MAX_LINE_LENGTH);
                break;
            default:
        }
        return decoder;
    }
}
