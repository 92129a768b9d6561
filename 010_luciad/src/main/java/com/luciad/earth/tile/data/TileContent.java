package com.luciad.earth.tile.data;

/**
 * Container holding the actual tile content i.e. the vertex array and the pixel data.
 */
public class TileContent{

  /**
   * Null until set; setters store references without copying.
   */
  private VertexArray vertexArray;
  private PixelData pixelData;
  private double[] limits;

  /**
   * Returns the vertices of this tile.
   *
   * @return The vertices of this tile as a <code>VertexArray</code> instance.
   */
  public VertexArray getVertexArray() {
    return vertexArray;
  }

  /**
   * Sets the vertices of this tile.
   *
   * @param aVertexArray the vertices of this tile.
   */
  public void setVertexArray( VertexArray aVertexArray ) {
    vertexArray = aVertexArray;
  }

  /**
   * Returns the <code>PixelData</code> instance for this tile.
   *
   * @return the <code>PixelData</code> instance for this tile.
   */
  public PixelData getPixelData() {
    return pixelData;
  }

  /**
   * Sets the <code>PixelData</code> instance for this tile.
   *
   * @param aPixelData the <code>PixelData</code> instance for this tile.
   */
  public void setPixelData( PixelData aPixelData ) {
    pixelData = aPixelData;
  }

  /**
   * The array is returned by reference, so callers can change the stored limits.
   */
  public double[] getLimits() {
    return limits;
  }

  public void setLimits( double[] aLimits ) {
    limits = aLimits;
  }
}
