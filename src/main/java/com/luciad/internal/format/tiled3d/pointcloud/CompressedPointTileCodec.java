package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.fusion.tiling.TileIndex;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A {@link PointTileCodec} that compresses the output of another codec.
 */
public class CompressedPointTileCodec implements PointTileCodec {

  /**
   * The delegate to use for (de-)serialization.
   */
  private final PointTileCodec delegate;

  /**
   * The compression level for new tiles.
   */
  private int compressionLevel;

  /**
   * Creates a new codec with the given delegate and compression level.
   *
   * @param delegate the delegate codec to use for serialization
   * @param compressionLevel the compression level for new tiles
   */
  public CompressedPointTileCodec(PointTileCodec delegate, int compressionLevel) {
    this.delegate = delegate;
    this.compressionLevel = compressionLevel;
  }

  @Override
  public PointTile decode(TileIndex tileCoordinate, InputStream input, double lod) throws IOException {
    // Closing the inflater also closes the caller's input stream.
    try (InflaterInputStream decompressed = new InflaterInputStream(input)) {
      return delegate.decode(tileCoordinate, decompressed, lod);
    }
  }

  @Override
  public void encode(PointTile tile, OutputStream output) throws IOException {
    // finish() writes the trailing compressed data before close; closing the stream also closes
    // the caller's output.
    Deflater deflater = new Deflater(compressionLevel);
    try (DeflaterOutputStream compressed = new DeflaterOutputStream(output, deflater)) {
      delegate.encode(tile, compressed);
      compressed.finish();
    } finally {
      deflater.end();
    }
  }

  @Override
  public boolean accepts(TLcdDataProperty property) {
    // Compression does not change which properties can be written, so the delegate decides.
    return delegate.accepts(property);
  }
}
