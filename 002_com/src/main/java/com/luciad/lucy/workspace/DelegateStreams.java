package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.parts.PartReader;

import java.io.InputStream;

/**
 * Combination of WrappingObjectCodec's PartReader and the delegate's part InputStream.
 * <p>
 * The PartReader is kept to open the wrapper part later on. The part InputStream
 * is the delegate's part that still has to be decoded.
 */
class DelegateStreams {
  /**
   * Kept to open the wrapper part once the delegate part is finished.
   */
  private final PartReader decoder;
  /**
   * The delegate's part, left open by createObject and closed after decodeObject.
   */
  private final InputStream partStream;

  public DelegateStreams(PartReader aDecoder, InputStream aPartStream) {
    decoder = aDecoder;
    partStream = aPartStream;
  }

  public PartReader getDecoder() {
    return decoder;
  }

  public InputStream getPartStream() {
    return partStream;
  }
}
