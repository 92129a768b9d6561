package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for decoding and encoding an {@link ILcdEarthTileSetCoverage} in an
 * <code>ILcdEarthRepository</code>.
 */
public interface ILcdEarthTileSetCoverageCodec {

  /**
   * Decodes a stream from which an ILcdEarthTileSetCoverage can be read.
   *
   * @param aInput the stream from which the coverage is read.
   *
   * @return a decoded coverage.
   *
   * @throws IOException in case of I/O errors.
   */
  ILcdEarthTileSetCoverage decodeTileSetCoverage(InputStream aInput) throws IOException;

  /**
   * Encodes a TileSetCoverage to a destination.
   *
   * @param aTileSetCoverage the coverage to encode.
   * @param aTileIndexSuffix the file suffix for tile index.
   * @param aRootReference   the lcd geo reference of the root tile in the tile set.
   * @param aTileSet         the ILcdEarthTileSet that owns <code>aTileSetCoverage</code>.
   * @param aTileFormat      the TLcdEarthTileFormat of the tile data that is stored in tile set <code>aTileSetCoverage</code>.
   * @param aDestination     the stream to write the tile data to.
   *
   * @throws IOException in case of I/O errors.
   */
  void encodeTileSetCoverageAs(ILcdEarthTileSetCoverage aTileSetCoverage, String aTileIndexSuffix, ILcdGeoReference aRootReference, ILcdEarthTileSet aTileSet, TLcdEarthTileFormat aTileFormat, OutputStream aDestination) throws IOException;
}
