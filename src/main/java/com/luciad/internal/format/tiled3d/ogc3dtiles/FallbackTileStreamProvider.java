/*
 * Decorates a payload source so that compression is applied locally. The delegate is always asked
 * for the raw stream, and that stream is deflated here only when the caller asks for compression.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterInputStream;

/**
 * Wraps another payload provider and compresses the retrieved stream when asked to.
 */
public class FallbackTileStreamProvider implements TileStreamProvider {

  private TileStreamProvider delegate;

  public FallbackTileStreamProvider(TileStreamProvider aDelegate) {
    this.delegate = aDelegate;
  }

  @Override
  public InputStream openStream(String aLocation, boolean aCompress) throws IOException {
    // The false flag keeps the delegate from compressing, so the stream is never deflated twice.
    InputStream is = delegate.openStream(aLocation, false);

    return is == null
           ? null
           : aCompress
             ? new DeflaterInputStream(is)
             : is;
  }
}
