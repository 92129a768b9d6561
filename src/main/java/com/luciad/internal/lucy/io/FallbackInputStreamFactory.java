/*
 * Opens input streams through the factories registered in the Lucy environment, falling back to a
 * plain TLcdInputStreamFactory when none are registered or the registered ones throw an
 * IOException.
 */
package com.luciad.internal.lucy.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

public class FallbackInputStreamFactory implements ILcdInputStreamFactory {

  private final TLcyCompositeInputStreamFactory compositeInputFactory;
  private final ILcdInputStreamFactory defaultInputFactory;

  public FallbackInputStreamFactory(ILcyLucyEnv aLucyEnv)  {
    compositeInputFactory = new TLcyCompositeInputStreamFactory(aLucyEnv);
    defaultInputFactory = new TLcdInputStreamFactory();
  }

  @Override
  public InputStream createInputStream(String aSource) throws IOException {
    // An empty composite is skipped; a failure from a non-empty one is swallowed so the default
    // factory still gets a try.
    if (compositeInputFactory.iterator().hasNext()) {
      try {
        return compositeInputFactory.createInputStream(aSource);
      } catch (IOException e) {
        //expected to potentially happen; fall back to the default factory.
      }
    }
    return defaultInputFactory.createInputStream(aSource);
  }
}
