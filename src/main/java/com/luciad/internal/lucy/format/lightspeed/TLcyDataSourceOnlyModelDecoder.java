/*
 * Restricts a delegate model decoder to data-source input: the name-based methods refuse every
 * string, and data sources pass to the delegate only when they are not TLcdDataSource instances
 * and the delegate accepts them.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;

import java.io.IOException;

/**
 * Wraps a {@link ILcdModelDecoder} so that it allows decoding {@link ILcdDataSource}s, but fails for
 * {@link String}s.  Used to decode {@link ILcdDataSource}s by delegating to the wrapped
 * {@link ILcdModelDecoder}.
 */
public final class TLcyDataSourceOnlyModelDecoder implements ILcdModelDecoder {
  private final ILcdModelDecoder delegateDecoder;

  public TLcyDataSourceOnlyModelDecoder(ILcdModelDecoder aDelegate) {
    delegateDecoder = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegateDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Always false, so a caller that checks before decoding never reaches decode(String), which
    // throws unconditionally.
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    throw new IOException("Cannot decode source [" + aSourceName + "]. Only call decode() when canDecode() returns true.");
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // The instanceof check also excludes subclasses of TLcdDataSource; the delegate is consulted
    // only for other source types.
    return !(aDataSource instanceof TLcdDataSource) && delegateDecoder.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    // Repeating the check gives decodeSource the same refusals as canDecodeSource, as an
    // IOException.
    if (!canDecodeSource(aDataSource)) {
      throw new IOException("Cannot decode [" + aDataSource + "]. Only call decode() when canDecode() returns true.");
    }
    return delegateDecoder.decodeSource(aDataSource);
  }
}
