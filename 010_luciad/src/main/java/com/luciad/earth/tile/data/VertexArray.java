package com.luciad.earth.tile.data;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.nio.FloatBuffer;

/**
 * Defines a vertex/coordinate array.
 * <p>
 * A vertex array holds a list of vertices, where a vertex may hold with it a set additional information. The amount of
 * additional information that is available depends on the particular vertex array instance.
 * </p>
 */
public class VertexArray implements com.luciad.shape.Bounded {

  /**
   * Index constants 0 to 9, used as array or slot positions; their meaning is not defined in this
   * class.
   */
  public static final int INDEX_0 = 0;
  public static final int INDEX_1 = 1;
  public static final int INDEX_2 = 2;
  public static final int INDEX_3 = 3;
  public static final int INDEX_4 = 4;
  public static final int INDEX_5 = 5;
  public static final int INDEX_6 = 6;
  public static final int INDEX_7 = 7;
  public static final int INDEX_8 = 8;
  public static final int INDEX_9 = 9;

  /**
   * Numeric constants kept as given; their meaning is not defined in this class.
   */
  public static final int VALUE_10784 = 10784;
  public static final int VALUE_10785 = 10785;
  public static final int VALUE_10788 = 10788;
  public static final int VALUE_10789 = 10789;
  public static final int VALUE_10790 = 10790;
  public static final int VALUE_10791 = 10791;
  public static final int VALUE_10792 = 10792;
  public static final int VALUE_10794 = 10794;
  public static final int VALUE_10795 = 10795;
  public static final int VALUE_10796 = 10796;
  public static final int VALUE_10797 = 10797;


  /**
   * The array of vertices.
   */
  private FloatBuffer vertices;

  /**
   * The size (in number of floats) of the data associated with each vertex.
   */
  private int stride;

  /**
   * The number of vertices.
   */
  private int vertexCount;

  /**
   * The bounds of the tile.
   */
  private ILcdBounds fBounds;

  /**
   * Extra shape carried along with the vertices; copied by reference in the copy constructor.
   */
  private ILcdShape auxiliaryData;


  /**
   * Creates a new vertex array instance.
   */
  public VertexArray() {
  }

  /**
   * Creates a new vertex array instance with all attributes equal to the given vertex array.
   *
   * @param aVertexArray the vertex array whose elements are to be copied to this vertex array.
   */
  public VertexArray( VertexArray aVertexArray ) {
    // A shallow copy: the buffer, bounds and auxiliary shape are shared with the source, so its
    // buffer position and contents are shared too.
    vertices = aVertexArray.vertices;
    stride = aVertexArray.stride;
    // vertexCount and stride are stored separately and are not checked against the buffer
    // capacity, which is expected to hold vertexCount * stride floats.
    vertexCount = aVertexArray.vertexCount;
    fBounds = aVertexArray.fBounds;
    auxiliaryData = aVertexArray.auxiliaryData;
  }

  /**
   * Returns the array of vertices.
   *
   * @return the array of vertices.
   */
  public FloatBuffer getVertices() {
    return vertices;
  }

  /**
   * Sets the array of vertices.
   *
   * @param aVertices the array of vertices.
   */
  public void setVertices( FloatBuffer aVertices ) {
    vertices = aVertices;
  }

  /**
   * Returns the size (in number of floats) of the data associated with each vertex.
   *
   * @return the size (in number of floats) of the data associated with each vertex.
   */
  public int getStride() {
    return stride;
  }

  /**
   * Sets the size (in number of floats) of the data associated with each vertex.
   *
   * @param aStride the size (in number of floats) of the data associated with each vertex.
   */
  public void setStride( int aStride ) {
    stride = aStride;
  }

  /**
   * Returns the number of vertices of this vertex array.
   *
   * @return the number of vertices of this vertex array.
   */
  public int getVertexCount() {
    return vertexCount;
  }

  /**
   * Sets the number of vertices of this vertex array.
   *
   * @param aVertexCount the number of vertices of this vertex array.
   */
  public void setVertexCount( int aVertexCount ) {
    vertexCount = aVertexCount;
  }

  /**
   * Returns the bounds of the tile.
   *
   * @return The bounds of the tile.
   */
  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets the bounds of the tile.
   *
   * @param aBounds The bounds of the tile.
   */
  public void setBounds( ILcdBounds aBounds ) {
    fBounds = aBounds;
  }

  public ILcdShape getAuxiliaryData() {
    return auxiliaryData;
  }

  public void setAuxiliaryData( ILcdShape auxiliaryData ) {
    this.auxiliaryData = auxiliaryData;
  }
}
