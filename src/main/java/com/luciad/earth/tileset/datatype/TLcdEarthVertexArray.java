package com.luciad.earth.tileset.datatype;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;

/**
 * Collection of vertices to be rendered in one primitive.
 *
 */
public class TLcdEarthVertexArray implements ILcdBounded {
  /**
   * All fields start unset (null or 0) until their setters are called.
   */
  private FloatBuffer vertices;
  private int vertexFormat;
  private int primitiveType;
  private ILcdBounds fBounds;
  /**
   * Vertex coordinates are relative to this point; add it back to get absolute positions.
   */
  private ILcdPoint coordinateOrigin;

  public TLcdEarthVertexArray() {
  }

  /**
   * Creates a new array that shares the vertex buffer, bounds and origin of the given array.
   * @param aVertexArray a vertex array to copy data from.
   */
  public TLcdEarthVertexArray(TLcdEarthVertexArray aVertexArray) {
    vertices = aVertexArray.vertices;
    vertexFormat = aVertexArray.vertexFormat;
    primitiveType = aVertexArray.primitiveType;
    fBounds = aVertexArray.fBounds;
    coordinateOrigin = aVertexArray.coordinateOrigin;
  }

  /**
   * @return a buffer with the vertices.
   */
  public FloatBuffer getVertices() {
    return vertices;
  }

  /**
   * @param aVertices a buffer with the vertices.
   */
  public void setVertices(FloatBuffer aVertices) {
    vertices = aVertices;
  }

  public int getVertexFormat() {
    return vertexFormat;
  }

  public void setVertexFormat(int aVertexFormat) {
    vertexFormat = aVertexFormat;
  }

  public int getPrimitiveType() {
    return primitiveType;
  }

  public void setPrimitiveType(int aPrimitiveType) {
    primitiveType = aPrimitiveType;
  }

  @Override
  public ILcdBounds getBounds() {
    // May be null if setBounds was never called.
    return fBounds;
  }

  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the origin used to make the coordinates relative.
   *
   * @return the origin used to make the coordinates relative.
   */
  public ILcdPoint getCoordinateOrigin() {
    return coordinateOrigin;
  }

  /**
   * Sets the origin used to make the coordinates relative.
   *
   * @param aCoordinateOrigin the origin used to make the coordinates relative.
   */
  public void setCoordinateOrigin(ILcdPoint aCoordinateOrigin) {
    coordinateOrigin = aCoordinateOrigin;
  }
}
