package com.luciad.earth.tileset.datatype;

/**
 * A terrain tile that has texture information in addition to the terrain tile
 * elevation information. Many terrain tiles can have the same
 * {@link #getTerrainTileVertexArray() terrain tile}, but can show a
 * different {@link #getTextureData() texture}.
 */
public class TLcdEarthTexturedTerrainTileVertexArray extends TLcdEarthTexturedVertexArray {

  /**
   * Sets the terrain tile vertex array.
   *
   * @throws IllegalArgumentException when the vertex array is not a TLcdEarthTerrainTileVertexArray.
   */
  @Override
  public void setVertexArray(TLcdEarthVertexArray aVertexArray) {
    // The type check lets getTerrainTileVertexArray cast without risk; a null argument also fails
    // the check and throws.
    if (aVertexArray instanceof TLcdEarthTerrainTileVertexArray) {
      super.setVertexArray(aVertexArray);
    } else {
      throw new IllegalArgumentException("Vertex array must be a TLcdEarthTerrainTileVertexArray");
    }
  }

  /**
   * Returns the terrain tile vertex array.
   * @return the terrain tile vertex array.
   */
  public TLcdEarthTerrainTileVertexArray getTerrainTileVertexArray() {
    // Returns null if no vertex array has been set yet.
    return (TLcdEarthTerrainTileVertexArray) getVertexArray();
  }

  /**
   * Sets a new vertexArray.
   * @param aTerrainTileVertexArray a new vertexArray.
   */
  public void setTerrainTileVertexArray(TLcdEarthTerrainTileVertexArray aTerrainTileVertexArray) {
    // Goes through the overridden check, so a null argument throws IllegalArgumentException.
    setVertexArray( aTerrainTileVertexArray );
  }
}
