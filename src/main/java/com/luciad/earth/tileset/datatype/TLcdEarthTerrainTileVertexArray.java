package com.luciad.earth.tileset.datatype;

import java.util.BitSet;

/**
 * A tile in the form of a {@link com.luciad.earth.tileset.datatype.TLcdEarthVertexArray}
 * with additional information about the terrain tile this vertex array represents.
 */
public class TLcdEarthTerrainTileVertexArray extends TLcdEarthVertexArray {
  /**
   * When true, the last four triangle strips in the vertex and index arrays are curtains.
   */
  private boolean hasCurtains;
  private int fTileWidth;
  /**
   * Null means every elevation counts as valid; a clear bit marks an invalid one.
   */
  private BitSet vertexElevationsValid;

  /**
   * Creates an array.
   */
  public TLcdEarthTerrainTileVertexArray() {
  }

  /**
   * Creates a new array by copying the contents of the given array.
   * @param aVertexArray a vertex array to copy data from.
   */
  public TLcdEarthTerrainTileVertexArray( TLcdEarthTerrainTileVertexArray aVertexArray ) {
    super( aVertexArray );
    hasCurtains = aVertexArray.hasCurtains;
    fTileWidth = aVertexArray.fTileWidth;
    // The BitSet is shared with the source array rather than copied, so changing validity in one
    // changes it in the other.
    vertexElevationsValid = aVertexArray.vertexElevationsValid;
  }

  /**
   * Determines whether curtains are present in the tile. If {@link #isHasCurtains()} is true the
   * tile that this array represents has four curtains on its outline. The four curtains are the
   * last four triangle strips in the vertex and index arrays.
   *
   * @return true if the tile represented by this array has curtains, false otherwise.
   * @see #setHasCurtains
   */
  public boolean isHasCurtains() {
    return hasCurtains;
  }

  /**
   * Sets whether curtains are present in the tile. If <code>aHasCurtains</code> is true the
   * tile that this array represents has four curtains on its outline. The four curtains are the
   * last four triangle strips in the vertex and index arrays.
   *
   * @param aHasCurtains whether curtains are present in the tile.
   * @see #isHasCurtains
   */
  public void setHasCurtains(boolean aHasCurtains) {
    hasCurtains = aHasCurtains;
  }


  /**
   * Returns the width of a tile. A tile is assumed to be a square tile of width x width
   * elevation posts.
   *
   * @return the width of a tile.
   */
  public int getTileWidth() {
    return fTileWidth;
  }

  /**
   * Sets the width of a tile. A tile is assumed to be a square tile of width x width
   * elevation posts.
   *
   * @param aTileWidth the width of a tile.
   */
  public void setTileWidth(int aTileWidth) {
    fTileWidth = aTileWidth;
  }

  /**
   * Returns whether the vertex elevations in this vertex array are valid or not. The BitSet
   * contains true at the positions where the elevations are valid, and false where they are
   * invalid. If null, all elevations are considered valid.
   *
   * @return the vertex element validity
   */
  public BitSet getVertexElevationsValid() {
    return vertexElevationsValid;
  }

  /**
   * Sets the vertex element validity. If the new vertexElevationsValid is null,
   * all elevations are considered valid. The BitSet contains true at the positions
   * where the elevations are valid, and false where they are invalid.
   *
   * @param aVertexElevationsValid the new vertex element validity
   */
  public void setVertexElevationsValid(BitSet aVertexElevationsValid) {
    vertexElevationsValid = aVertexElevationsValid;
  }

  /**
   * Returns whether the vertex elevation at the given position is valid or not.
   *
   * @param aVertexIndex the index of the vertex
   * @return whether the vertex elevation at the given position is valid or not.
   */
  public boolean isVertexElevationValid(int aVertexIndex) {
    // Bits past the BitSet's length read as false, so a non-null set treats unset vertices as
    // invalid.
    return vertexElevationsValid == null || vertexElevationsValid.get(aVertexIndex);
  }

  /**
   * Marks the given vertex to have elevation value that is valid or invalid.
   *
   * @param aVertexIndex the index of the vertex
   * @param aValid whether the elevation of the vertex is valid
   */
  public void setVertexElevationValid(int aVertexIndex, boolean aValid) {
    if (vertexElevationsValid == null) {
      // Created lazily. Once a set exists, every vertex not marked valid counts as invalid, even
      // if the call marks only one vertex invalid.
      vertexElevationsValid = new BitSet();
    }
    vertexElevationsValid.set(aVertexIndex, aValid);
  }
}
