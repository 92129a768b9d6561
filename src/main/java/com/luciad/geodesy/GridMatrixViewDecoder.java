/*
 * Reads one grid file format: canDecode screens files, readHeader gives the grid layout, and
 * readTile returns one tile-sized window.
 */
package com.luciad.geodesy;

import java.io.IOException;
import java.io.Serializable;

interface GridMatrixViewDecoder<T> extends Serializable {

  boolean canDecode(String aFileName);

  GridHeader readHeader(String aFileName) throws IOException;

  T readTile(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount) throws IOException;
}
