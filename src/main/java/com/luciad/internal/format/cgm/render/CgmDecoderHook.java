/*
 * Callback through which CgmDecoderAccessor hands over a decoder and boolean value.
 */
package com.luciad.internal.format.cgm.render;

import com.luciad.format.cgm.TLcdCGMModelDecoder;

public interface CgmDecoderHook {

    public abstract void applyToDecoder(TLcdCGMModelDecoder decoder, boolean v);

}
