/*
 * Texture decoder that does not extend BaseTextureDecoder, so it has no compression flag; it only
 * holds a logger and its own input stream factory.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class TLinTextureDecoderRGB implements ILinTextureDecoder {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinTextureDecoderRGB.class.getName() );
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
}
