package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.shape.ILcdPoint;

import java.nio.Buffer;

/**
 * Interface representing a vertex array that can be rendered using the methods provided by an
 * {@link ILspVertexArrayRenderer}.
 */
public interface ILspVertexArray {

  /**
   * Valid attribute indices run from 0 to this count minus one.
   */
  int getVertexAttributeCount();

  ILspVertexAttribute getVertexAttribute(int aIndex);

  /**
   * Checks whether the given attribute belongs to this array, before looking up its data by
   * attribute.
   */
  boolean hasVertexAttribute(ILspVertexAttribute aAttribute);

  /**
   * Paired with unlock; callers should unlock once for each lock.
   */
  void lock();

  void unlock();

  /**
   * Returns the buffer holding the data of the vertex attribute at the given index.
   *
   * @param aIndex the index of the vertex attribute.
   * @return the data buffer of the vertex attribute.
   */
  Buffer getData(int aIndex);

  /**
   * Looks up the data by attribute rather than by index.
   */
  Buffer getData(ILspVertexAttribute aAttribute);

  /**
   * Returns the origin of the coordinate system to which the coordinate values in this vertex array are relative to.
   *
   * @return The origin of the coordinate system.
   */
  ILcdPoint getCoordinateOrigin();

  /**
   * Returns the number of vertices in this vertex array.
   *
   * @return the total number of vertices in this vertex array
   */
  int getSize();
}
