/*
 * Routes stream creation by source name: the single name given at construction is opened through
 * the delegate factory, and every other name is opened through the default factory.
 */
package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

public class TLinDispatchingInputStreamFactory implements ILcdInputStreamFactory {
  private final String sourceToMatch;
  private final ILcdInputStreamFactory delegate;
  private final ILcdInputStreamFactory defaultFactory;

  public TLinDispatchingInputStreamFactory(String aSourceToMatch,
                                           ILcdInputStreamFactory aDelegate,
                                           ILcdInputStreamFactory aDefault) {
    sourceToMatch = aSourceToMatch;
    delegate = aDelegate;
    defaultFactory = aDefault;
  }

  @Override
  public InputStream createInputStream(String aSource) throws IOException {
    // The match is exact, case-sensitive String equality; a null aSource goes to the default
    // factory, while a null configured name throws NullPointerException here.
    if (sourceToMatch.equals(aSource)) {
      return delegate.createInputStream(aSource);
    } else {
      return defaultFactory.createInputStream(aSource);
    }
  }

}
