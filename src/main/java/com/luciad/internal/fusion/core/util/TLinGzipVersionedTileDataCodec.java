package com.luciad.internal.fusion.core.util;

/**
 * A {@link ILinVersionedTileDataCodec} that wraps a versioned codec to provide gzip compression.
 *
 * @see TLinGzipTileDataCodec
 */
public class TLinGzipVersionedTileDataCodec extends TLinGzipTileDataCodec implements ILinVersionedTileDataCodec {

  public TLinGzipVersionedTileDataCodec(ILinVersionedTileDataCodec aDelegate) {
    super(aDelegate);
  }

  @Override
  public String getVersion() {
    // This cast holds because the only constructor accepts an ILinVersionedTileDataCodec as the
    // delegate.
    return ((ILinVersionedTileDataCodec) delegate).getVersion();
  }
}
