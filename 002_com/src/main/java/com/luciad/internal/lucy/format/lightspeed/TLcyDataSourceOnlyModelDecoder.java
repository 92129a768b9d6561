/*
 * Wraps another model decoder so that it is used only for data source objects, never for plain
 * source names, and never for TLcdDataSource instances.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;

import java.io.IOException;

public final class TLcyDataSourceOnlyModelDecoder implements ILcdModelDecoder {

  private final ILcdModelDecoder decoder;

  public TLcyDataSourceOnlyModelDecoder(ILcdModelDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // it does not work with file names. The real
    // decoding will be executed when a data source
    // is passed to the decodeSource() method.
    return false;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    throw new IOException("Cannot decode source [" + aSource + "]. Only call decode() when canDecode() returns true.");
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aSource) {
    // A TLcdDataSource is refused outright; any other data source is accepted only if the wrapped
    // decoder accepts it.
    return !(aSource instanceof TLcdDataSource) && decoder.canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aSource) throws IOException {
    // Checks again before decoding, so a refused source raises an IOException instead of reaching
    // the wrapped decoder.
    if (canDecodeSource(aSource)) {
      return decoder.decodeSource(aSource);
    }
    throw new IOException("Cannot decode [" + aSource + "]. Only call decode() when canDecode() returns true.");
  }
}
