package com.luciad.internal.lucy.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * This <code>ILcdInputStreamFactory</code> delegates to the internal
 * <code>TLcyCompositeInputStreamFactory</code>. If that factory is empty or
 * throws an <code>IOException</code>, a <code>TLcdInputStreamFactory</code> is used.
 */
public class TLcyFallbackCompositeInputStreamFactory implements ILcdInputStreamFactory {

  private final TLcyCompositeInputStreamFactory compositeFactory;
  private final ILcdInputStreamFactory fallbackFactory;

  public TLcyFallbackCompositeInputStreamFactory(ILcyLucyEnv aEnv) {
    compositeFactory = new TLcyCompositeInputStreamFactory(aEnv);
    fallbackFactory = new TLcdInputStreamFactory();
  }


  @Override
  public InputStream createInputStream(String aURL) throws IOException {
    // The composite is tried only when it holds at least one factory. Otherwise the fallback is
    // used straight away.
    if (compositeFactory.iterator().hasNext()) {
      // An IOException from the composite is dropped. If the fallback then fails as well, only its
      // exception reaches the caller.
      try {
        return compositeFactory.createInputStream(aURL);
      } catch (IOException e) {
        //try backup provider at end
      }
    }
    return fallbackFactory.createInputStream(aURL);
  }
}
