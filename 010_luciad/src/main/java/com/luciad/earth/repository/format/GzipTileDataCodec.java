/*
 * Wraps another codec so its raw bytes travel gzip-compressed: decode inflates the input before
 * the delegate parses it, and encode deflates whatever the delegate writes. The in-memory type
 * stays the delegate's, and only the raw format name changes.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tile.TileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>A tile data codec that reads and writes GZIP - compressed tile data. </p>
 */
public class GzipTileDataCodec implements TileDataCodec {

  private final TileDataCodec delegate;

  /**
   * <p>Constructs a new codec that delegates to another codec.</p>
   * <p>When reading data, the inner codec will read from uncompressed data. When writing data, the inner codec will
   * produce uncompressed data that will be written compressed.</p>
   *
   * @param aDelegate the "inner" codec that handles data representation.
   */
  public GzipTileDataCodec(TileDataCodec aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public Object decode(InputStream aInput) throws IOException {
    GzipDecodingStream gzipInput = new GzipDecodingStream(aInput);
    // finish ends the inflater only after the delegate has read everything, and the caller's
    // stream is not closed.
    Object result = delegate.decode(gzipInput);
    gzipInput.finish();
    return result;
  }

  @Override
  public void encode(Object aData, OutputStream aOutput) throws IOException {
    GzipEncodingStream gzipOutput = new GzipEncodingStream(aOutput);
    delegate.encode(aData, gzipOutput);
    // finish writes the gzip trailer and ends the deflater without closing aOutput, so the caller
    // still owns that stream.
    gzipOutput.finish();
  }

  @Override
  public TileDescriptor getDataType() {
    return delegate.getDataType();
  }

  @Override
  public TileDescriptor getDescriptor() {
    // Builds a new descriptor on each call by prefixing the delegate's format name with GZIPPED.
    return new TileDescriptor("GZIPPED " + delegate.getDescriptor().getName());
  }
}
