package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ILcdInputStreamFactory} that dispatches calls to one of two input stream factories based on a sourceName matcher.
 */
public class TLinDispatchingInputStreamFactory implements ILcdInputStreamFactory {

  private final String sourceName;
  private final ILcdInputStreamFactory matchingFactory;
  private final ILcdInputStreamFactory otherFactory;

  /**
   * Creates a new instance.
   * @param sourceName the source name for which the first factory will be used.
   * @param matchingFactory the factory to use if the source name matches.
   * @param otherFactory the factory to use if the source name does not match.
   */
  public TLinDispatchingInputStreamFactory(String sourceName, ILcdInputStreamFactory matchingFactory,  ILcdInputStreamFactory otherFactory) {
    this.sourceName = sourceName;
    this.matchingFactory = matchingFactory;
    this.otherFactory = otherFactory;
  }

  @Override
  public InputStream createInputStream( String s ) throws IOException {
    // Matching is exact string equality; a null sourceName throws a NullPointerException here.
    if (sourceName.equals( s )) {
      return matchingFactory.createInputStream( s );
    } else {
      return otherFactory.createInputStream( s );
    }
  }
}
