/*
 * Converts between model decoders and the names stored in asset properties.
 */
package com.luciad.earth.metadata.format;

import com.luciad.model.ILcdModelDecoder;

public interface DecoderNameResolver {

  ILcdModelDecoder createDecoder(String aResolvedDecoderName);

  String getDecoderName(ILcdModelDecoder aModelDecoder);
}
