/*
 * Decodes model references through a composite holding a Well Known Text decoder and a
 * TLcdModelReferenceDecoder, added in that order. A null result from the composite is turned into
 * an IOException that names the source. setInputStreamFactory passes one input stream factory to
 * each contained decoder that accepts one.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;

import java.io.IOException;
import java.util.List;

/**
 * A composite model reference decoder for TEA, which decodes model references in Well Known Text format
 * or through a <code>TLcdModelReferenceDecoder</code>.
 */
public final class TLcyTeaModelReferenceDecoder implements ILcdModelReferenceDecoder {

  private final TLcyCompositeModelReferenceDecoder compositeDecoder;

  public TLcyTeaModelReferenceDecoder() {
    compositeDecoder = new TLcyCompositeModelReferenceDecoder();
    compositeDecoder.addModelReferenceDecoder(new TLcdWKTModelReferenceDecoder());
    // Added after the WKT decoder, so it comes second in the composite's list.
    compositeDecoder.addModelReferenceDecoder(new TLcdModelReferenceDecoder());
  }

  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    ILcdModelReference model_reference = compositeDecoder.decodeModelReference(aSource);
    // Callers receive an IOException instead of null, so a returned reference is never null.
    if (model_reference == null) {
      throw new IOException("Could not decode model reference for [" + aSource + "].");
    }
    return model_reference;
  }

  /**
   * Sets the <code>ILcdInputStreamFactory</code> on all contained decoders that support one.
   *
   * @param aInputStreamFactory the factory.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The list is read from the composite on each call, so the factory reaches whatever decoders
    // it holds at that moment.
    List<ILcdModelReferenceDecoder> model_reference_decoders = compositeDecoder.getList();

    for (ILcdModelReferenceDecoder model_reference_decoder : model_reference_decoders) {
      // Decoders that do not implement ILcdInputStreamFactoryCapable are skipped without error.
      if (model_reference_decoder instanceof ILcdInputStreamFactoryCapable) {
        ((ILcdInputStreamFactoryCapable) model_reference_decoder).setInputStreamFactory(aInputStreamFactory);
      }
    }
  }

}
