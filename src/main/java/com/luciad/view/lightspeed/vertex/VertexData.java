package com.luciad.view.lightspeed.vertex;

import com.luciad.shape.ILcdPoint;

import java.nio.Buffer;

/**
 * Generic view of vertex data.
 */
public interface VertexData {

  /**
   * Returns the number of attributes of this vertex data
   *
   * @return the number of attributes of this vertex data
   */
  int getAttributeCount();

  /**
   * Returns the specified vertex attribute.
   *
   * @param aIndex index of the attribute
   * @return the specified vertex attribute
   */
  VertexAttribute getAttribute(int aIndex);

  /**
   * Returns whether this vertex data has the specified attribute
   *
   * @param aAttribute the attribute to check
   * @return true if this vertex data has the attribute, false otherwise
   */
  boolean hasAttribute(VertexAttribute aAttribute);

  /**
   * Locks the underlying buffers.
   */
  void lock();

  /**
   * Counterpart of lock().
   */
  void unlock();

  /**
   * Returns the vertex buffer at the given index
   *
   * @return the vertex buffer
   */
  Buffer getBuffer(int aIndex);

  /**
   * Returns the vertex buffer containing the data of that attribute.
   *
   * @param aAttribute the attribute
   * @return the vertex buffer
   */
  Buffer getBufferFor(VertexAttribute aAttribute);

  /**
   * Returns the bounds of the vertex positions.
   *
   * @return the bounds of the vertex positions
   */
  ILcdPoint getBounds();

  /**
   * Returns the number of vertices for this array data.
   *
   * @return the number of vertices for this array data.
   */
  int getSize();

}
