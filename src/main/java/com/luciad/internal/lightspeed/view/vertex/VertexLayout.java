/*
 * Lists the attributes of a vertex and gives each one's offset and descriptor by index.
 */
package com.luciad.internal.lightspeed.view.vertex;

public interface VertexLayout {
  int getAttributeCount();

  int getAttributeOffset(int aAttributeIndex);

  VertexArrayInfo getAttribute(int aAttributeIndex) throws IllegalArgumentException;
}
