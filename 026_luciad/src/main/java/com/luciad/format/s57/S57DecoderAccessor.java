/*
 * Implements ModelDecoderHandler by forwarding each call to the given TLcdS57ModelDecoder. The
 * calls read its stream factory, load a source by file name, and store a loaded catalogue entry
 * set on the decoder. Each method is a one-line delegation, so all state stays in the decoder that
 * is passed in.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.CatalogueEntrySet;
import com.luciad.internal.format.s57.ModelDecoderHandler;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;

/**
 * Helper class to bridge the "com.luciad.format.s57" and "com.luciad.internal.format.s57" packages.
 */
class S57DecoderAccessor implements ModelDecoderHandler {

  @Override
  public ILcdInputStreamFactory getStreamFactory( TLcdS57ModelDecoder aS57Decoder ) {
    return aS57Decoder.getStreamFactory();
  }

  @Override
  public void onModelLoaded( TLcdS57ModelDecoder aS57Decoder, CatalogueEntrySet aModel ) {
    aS57Decoder.setCachedSource( aModel );
  }

  @Override
  public CatalogueEntrySet loadModel( TLcdS57ModelDecoder aS57Decoder, String aModelFile ) throws IOException {
    return aS57Decoder.loadSource( aModelFile );
  }
}
