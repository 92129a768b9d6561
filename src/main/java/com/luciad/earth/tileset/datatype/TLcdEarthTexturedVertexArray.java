package com.luciad.earth.tileset.datatype;

/**
 * A tile in the form of a map textured vertex array.
 */
public class TLcdEarthTexturedVertexArray {
  private TLcdEarthVertexArray fVertexArray;
  private TLcdEarthTextureData textureData;
  /**
   * A 4x4 matrix stored in 16 doubles; it is stored and returned without copying.
   */
  private double[] textureMatrix;

  /**
   * Returns the vertex array for this tile.
   * @return the vertex array for this tile.
   */
  public TLcdEarthVertexArray getVertexArray() {
    return fVertexArray;
  }

  /**
   * Sets the vertex array for this tile.
   * @param aVertexArray the vertex array for this tile.
   */
  public void setVertexArray(TLcdEarthVertexArray aVertexArray) {
    // Subclasses override this method to restrict which types are accepted.
    this.fVertexArray = aVertexArray;
  }

  /**
   * Returns the texture data for this tile.
   * @return the texture data for this tile.
   */
  public TLcdEarthTextureData getTextureData() {
    return textureData;
  }

  /**
   * Sets the texture data for this tile.
   * @param aTextureData the texture data for this tile.
   * @see #getTextureData()
   */
  public void setTextureData(TLcdEarthTextureData aTextureData) {
    this.textureData = aTextureData;
  }

  /**
   * Returns the double[] that holds a 4 by 4 transformation matrix.
   * This matrix can be used to transform the
   * vertex array coordinates of this tile to texture coordinates. In other
   * words, you can use double[] in OpenGL to transform the current texture
   * coordinates.
   *
   * @return the double[] that holds a 4 by 4 transformation matrix.
   */
  public double[] getTextureMatrix() {
    return textureMatrix;
  }

  /**
   * Sets the double[] as texture matrix.
   *
   * @param aTextureMatrix the double[] to use as texture matrix.
   */
  public void setTextureMatrix( double[] aTextureMatrix ) {
    this.textureMatrix = aTextureMatrix;
  }
}
