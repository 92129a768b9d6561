/*
 * Builds a composite of three decoders in fixed order: ImageIO, then RGB, then the default decoder
 * last as fallback.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

public class TLinTextureDecoder implements ILinTextureDecoder {

  private final CompositeTextureDecoder decoders;

  public TLinTextureDecoder() {
    decoders = new CompositeTextureDecoder();
    decoders.addDecoder( new TLinTextureDecoderImageIO() );
    decoders.addDecoder( new TLinTextureDecoderRGB() );
    decoders.addDecoder( new DefaultTextureDecoder() );
  }
}
