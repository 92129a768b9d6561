package com.luciad.geodesy;

import java.io.IOException;
import java.io.Serializable;

/**
 * <p>
 * Strategy for reading a tile of a geoid height grid.
 * </p>
 */
interface GeoidGridReader<T> extends Serializable {

  /**
   * Checks if the given file can be decoded by this reader,
   * i.e. checks if the resource is supported by this reader.
   *
   * @param aPathToGridFile the path to the grid file.
   * @return {@code true} if the decoder can decode the resource
   */
  boolean canDecode(String aPathToGridFile) throws IOException;

  /**
   * Gets the grid info header, i.e. the metadata for this specific grid.
   * @param aBaseGridPath the path to the grid file
   */
  GridHeader readHeader(String aBaseGridPath) throws IOException;

  /** Retrieve grid data for a specific tile in the grid. */
  T readTile(String gridFile, int gridX, int gridY, int gridCols, int gridRows, int width, int height) throws IOException;
}
