/*
 * Wraps one index and returns it as the vertex, normal, texture and color index alike, so all four
 * per-vertex arrays are read at the same position.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Indices;

/**
 * The vertex indices.
 */
class VertexRef implements Indices {
  private final int index;

  public VertexRef(int index) {
    this.index = index;
  }

  @Override
  public int getVertexIndex() {
    return index;
  }

  @Override
  public int getNormalIndex() {
    return index;
  }

  @Override
  public int getTextureIndex() {
    return index;
  }

  @Override
  public int getColorIndex() {
    return index;
  }
}
