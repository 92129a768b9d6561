package com.luciad.earth.tileset.datatype;

import java.util.BitSet;

/**
 * Contains the vertices for a terrain tile and some additional information.
 */
public class TLcdEarthTerrainTileVertexArray extends TLcdEarthVertexArray {

  /**
   * Only written here; nothing in this class reads it.
   */
  private boolean hasCurtains;
  private int fTileWidth;
  /**
   * Null until set; while null, every vertex elevation counts as valid.
   */
  private BitSet vertexElevationsValid;

  /**
   * Flags whether this tile has curtains.
   *
   * @param aHasCurtains <code>true</code> if the tile has curtains, <code>false</code> otherwise.
   */
  public void setHasCurtains(boolean aHasCurtains) {
    hasCurtains = aHasCurtains;
  }


  public int getTileWidth() {
    return fTileWidth;
  }

  public void setTileWidth(int aTileWidth) {
    fTileWidth = aTileWidth;
  }

  /**
   * Sets a bit vector, which signifies which vertices are valid and which are missing data.
   *
   * @param aVertexElevationsValid The bit vector.
   */
  public void setVertexElevationsValid(BitSet aVertexElevationsValid) {
    vertexElevationsValid = aVertexElevationsValid;
  }

  /**
   * Returns whether or not the elevation value at the given index is valid.
   * All values are considered valid if no bit vector was set.
   *
   * @param aVertexIndex The index of the vertex.
   *
   * @return {@code true} if the vertex elevation value is valid; {@code false} if it is not and should not be used.
   */
  public boolean isVertexElevationValid(int aVertexIndex) {
    // A missing bit vector means every vertex is valid; indices past the set's length read as
    // invalid.
    return vertexElevationsValid == null || vertexElevationsValid.get(aVertexIndex);
  }
}
