/*
 * Keeps one static CgmDecoderHook and passes decoder calls through it; setAccessor must run before
 * forwardToDecoder, and any second setAccessor call throws IllegalStateException.
 */
package com.luciad.internal.format.cgm.render;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Gives access to a hook on {@link TLcdCGMModelDecoder} that can be set only once.
 */
public class CgmDecoderAccessor {

    private static final Logger logger = LoggerFactory.getLogger(CgmDecoderAccessor.class.getName());

    private static CgmDecoderHook accessor;

    public static void setAccessor(CgmDecoderHook hook) {
        if (CgmDecoderAccessor.accessor != null) {
            throw new IllegalStateException("Friendly accessor already set.");
        }
        CgmDecoderAccessor.accessor = hook;
    }

    public static void forwardToDecoder(TLcdCGMModelDecoder decoder, boolean v) {
        // With no hook set yet, accessor is null and this call throws NullPointerException.
        accessor.applyToDecoder(decoder, v);
    }

}
