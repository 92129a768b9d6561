/*
 * Defines the contract every tile codec keeps: decode and encode convert between a stream's raw
 * bytes and an in-memory object, getDataType names that object's type, and getDescriptor names the
 * raw format. Wrapping codecs such as the gzip one rely only on these methods. encodeTile writes
 * only the tile's data, so no other tile state is stored.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Codec to read and write tile data into a format-specific representation. This is a low-level interface, to be
 * used by {@link TileStreamCodec} implementations.</p>
 */
public interface TileDataCodec {

  /**
   * Read a data object (Tile-type specific) from the given stream. 
   * @param aInput contains the raw data of a Tile
   * @return the decoded data, of the type described by {@link #getDataType()}
   * @throws IOException if the data could not be read
   */
  Object decode(InputStream aInput) throws IOException;

  /**
   * Produce a data representation of the Tile object and write it to the given stream. 
   * @param aData the data, of the type described by {@link #getDataType()}
   * @param aOutput stream containing raw data
   * @throws IOException if the data could not be converted to a valid format or was degenerate.
   */
  void encode(Object aData, OutputStream aOutput) throws IOException;

  /**
   * Returns the data type of the tile to be read or written. 
   * @return a descriptor of the in-memory data type
   */
  TileDescriptor getDataType();

  /**
   * Returns the tile format for the raw data.
   * @return a descriptor indicating the format of the raw data.
   */
  TileDescriptor getDescriptor();

  /**
   * Writes the raw data of the tile to the given stream.
   * @param aTile a tile whose data is of the type described by {@link #getDataType()}
   * @param aOutputStream to write the raw data to.
   *
   * Default implementation encodes the tile's data by calling {@link #encode(Object, OutputStream)}.
   */
  default void encodeTile(Tile aTile, OutputStream aOutputStream) throws IOException {
    encode(aTile.getData(), aOutputStream);
  }
}
