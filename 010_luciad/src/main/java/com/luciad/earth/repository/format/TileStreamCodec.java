package com.luciad.earth.repository.format;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Codec to read and write tile set coverages into a format-specific representation. This is a high-level
 * interface; the tile data itself is handled by a {@link TileDataCodec}.</p>
 */
public interface TileStreamCodec {

  /**
   * <p>Reads a tile set coverage from the given stream.</p>
   *
   * @param aInput the stream to read from
   *
   * @return the resulting coverage
   *
   * @throws IOException if reading fails
   */
  TileSetCoverage read(InputStream aInput) throws IOException;

  /**
   * <p>Writes a tile coverage to the given stream.</p>
   *
   * @param aTiles        the coverage to write
   * @param aOutputFormat the name of the tile format to use
   * @param aModelRef     the model reference to indicate in the output
   * @param aRootSet      the tile set to relate the tiles to
   * @param aTileType     a descriptor of the type of tiles to write
   * @param aOutput       the stream to write to
   *
   * @throws IOException if writing fails
   */
  void write(TileSetCoverage aTiles, String aOutputFormat, ILcdGeoReference aModelRef, TileSet aRootSet, TileDescriptor aTileType, OutputStream aOutput) throws IOException;

}
