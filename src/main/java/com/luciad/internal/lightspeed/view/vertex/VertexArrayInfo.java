/*
 * Describes one vertex attribute array: its size, component count, stride, layout and validity.
 */
package com.luciad.internal.lightspeed.view.vertex;

public interface VertexArrayInfo {
  int getSize();

  int getComponentCount();

  int getStride();

  boolean isValid();

  VertexLayout getLayout();
}
