/*
 * Callbacks on a TLcdS57ModelDecoder: push a CatalogueEntrySet into it, load an entry set for a
 * directory (may throw IOException), and return its input stream factory.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;

/**
 * Hooks behavior into a {@link com.luciad.format.s57.TLcdS57ModelDecoder}.
 */
public interface ModelDecoderHandler {

  void setEntrySet(TLcdS57ModelDecoder aDecoder, CatalogueEntrySet aInSet);
  CatalogueEntrySet loadEntrySet(TLcdS57ModelDecoder aDecoder, String aDirectory) throws IOException;
  ILcdInputStreamFactory getInputStreamFactory(TLcdS57ModelDecoder aDecoder);

}
