/*
 * Returns a new string encoder for STRING_ENCODER, and null for any other type.
 */
package com.github.zenmenix.sso.nt.factory;

import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;

import static com.github.zenmenix.sso.nt.constants.CommonConstants.UTF_8;

public class EncoderFactory extends AbstractFactory {

    @Override
    public ChannelOutboundHandlerAdapter getEncoder(ItemType type) {
        StringEncoder encoder = null;
        switch (type) {
            case STRING_ENCODER:
                // The charset is looked up by the name in UTF_8 on every call, and Charset.forName
                // throws if that name is unknown.
                encoder = new StringEncoder(Charset.forName(UTF_8));
                break;
            default:
        }
        return encoder;
    }

}
