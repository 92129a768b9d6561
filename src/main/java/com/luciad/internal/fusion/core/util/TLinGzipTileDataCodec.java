/*
 * Wraps another tile data codec so that its encoded bytes are gzip-compressed on write and
 * decompressed on read. The decoded tile format stays the delegate's, and the encoded format name
 * is the delegate's name with ".gzip" appended.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.io.TLinNoCloseInputStream;
import com.luciad.internal.io.TLinNoCloseOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * {@link ILcdEarthTileDataCodec} decorator that compresses the encoded tile data with gzip compression.
 */
public class TLinGzipTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Package-visible so the versioned subclass can cast it to read the version.
   */
  final ILcdEarthTileDataCodec delegate;

  private final TLcdEarthTileFormat encodedFormat;

  public TLinGzipTileDataCodec(ILcdEarthTileDataCodec aDelegate) {
    delegate = aDelegate;
    TLcdEarthTileFormat delegateEncodedDataFormat = aDelegate.getEncodedDataFormat();
    encodedFormat = new TLcdEarthTileFormat(delegateEncodedDataFormat.getFormatName() + ".gzip");
  }

  @Override
  public Object decodeTileData(InputStream aSource) throws IOException {
    // The GZIPInputStream constructor reads the gzip header, so data that is not gzip fails here,
    // before the delegate runs.
    GZIPInputStream gzip = new GZIPInputStream(new TLinNoCloseInputStream(aSource));
    BufferedInputStream bufferedGzip = new BufferedInputStream(gzip);
    try {
      return delegate.decodeTileData(bufferedGzip);
    } finally {
      gzip.close();
    }
  }

  @Override
  public void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    GZIPOutputStream gzip = new GZIPOutputStream(new TLinNoCloseOutputStream(aDestination));
    // Closing the buffered stream flushes it and closes gzip, which writes the gzip trailer;
    // without that close the output would be incomplete.
    try (BufferedOutputStream bufferedGzip = new BufferedOutputStream(gzip)) {
      delegate.encodeTileData(aTileData, bufferedGzip);
    }
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return delegate.getDecodedTileFormat();
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return encodedFormat;
  }
}
