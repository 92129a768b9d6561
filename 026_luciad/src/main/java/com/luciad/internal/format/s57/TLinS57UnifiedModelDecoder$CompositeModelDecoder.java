/*
 * Adds metadata support to the composite decoder. isValidSource and createMetadata ask only the
 * delegates that are metadata decoders, in delegate order, and the first that accepts the source
 * wins. Before each such delegate is asked, the composite's input stream factory is pushed into it
 * when both exist.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;

import java.io.IOException;

public class TLinS57UnifiedModelDecoder$CompositeModelDecoder extends TLcdCompositeModelDecoder implements ILcdMetadataDecoder {
  public TLinS57UnifiedModelDecoder$CompositeModelDecoder(ILcdModelDecoder... delegates) {
    super(delegates);
  }

  @Override
  public boolean isValidSource(String source) {
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder instanceof ILcdMetadataDecoder) {
        // Applied before every query, so delegates read through the composite's current factory
        // even if it changed after construction.
        applyStreamFactory(decoder);
        if (((ILcdMetadataDecoder) decoder).isValidSource(source)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public com.luciad.format.metadata.model.core.MetadataRecord createMetadata(String source) throws IOException {
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder instanceof ILcdMetadataDecoder) {
        applyStreamFactory(decoder);
        if (((ILcdMetadataDecoder) decoder).isValidSource(source)) {
          return ((ILcdMetadataDecoder) decoder).createMetadata(source);
        }
      }
    }
    // Null when no metadata-capable delegate accepts the source, including when there are none.
    return null;
  }

  private void applyStreamFactory(ILcdModelDecoder decoder) {
    ILcdInputStreamFactory sf = getInputStreamFactory();
    // A null factory, or a delegate without the capability, leaves the delegate's own factory in
    // place.
    if (sf != null && decoder instanceof ILcdInputStreamFactoryCapable) {
      ((ILcdInputStreamFactoryCapable) decoder).setInputStreamFactory(sf);
    }
  }
}
