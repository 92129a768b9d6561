package com.luciad.internal.format.jpeg2000;

/**
 * Receives progress reports from a {@link Jpeg2000Decoder}.
 */
public interface ResultSink {

  /**
   * Report progress while decoding.
   */
  public void onProgress(int aFlags, long aCoord1, long aCoord2);

}
