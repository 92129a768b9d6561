package com.luciad.geodesy;

import java.io.IOException;
import java.io.Serializable;

/**
 * Decoder for a specific type of grid file.
 *
 * @param <T> The type of the object representing the tiles.
 */
interface GridFileDecoder<T> extends Serializable {

  /**
   * Indicates whether the specified data file can be decoded.
   *
   * @param aFileName the URL for the data file
   *
   * @return <code>true</code> if the file can be decoded, <code>false</code> otherwise.
   *
   * @throws IOException if an I/O exception occurs during the decode process
   */
  boolean canDecode( String aFileName ) throws IOException;

  /**
   * Return the descriptor for the the data file.
   *
   * @param aFileName the URL for the data file.
   *
   * @return the file header
   *
   * @throws IOException if an I/O exception occurs during the decode process
   */
  GridDescriptor readHeader( String aFileName ) throws IOException;

  /**
   * Return the decoded tile where pixel (0, 0) was at the specified column and row
   * in a matrix view with the specified column and row count.
   *
   * @param fileName       the URL for the data file.
   * @param colIndex       the column where pixel (0, 0) was in the matrix view
   * @param rowIndex       the row where pixel (0, 0) was in the matrix view
   * @param colCount       the number of columns in the matrix view
   * @param rowCount       the number of rows in the matrix view
   * @param numPixelsAlongX the number of pixels for the tile along the X axis
   * @param numPixelsAlongY the number of pixels for the tile along the Y axis
   *
   * @return the decoded tile
   *
   * @throws IOException if an I/O exception occurs during the decode process
   */
  T decodeTile( String fileName, int colIndex, int rowIndex, int colCount, int rowCount, int numPixelsAlongX, int numPixelsAlongY ) throws IOException;

}
