/*
 * Holds the vertex, texture-coordinate and normal positions of one OBJ face corner behind the
 * Indices interface; no color is stored, so getColorIndex always reports -1.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.Indices;

/**
 * Vertex index container for Wavefront OBJ files.
 */
class ObjVertexIndex
  implements Indices {

  /**
   * The constructor always overwrites these -1 initial values, so any -1 read later came from its
   * arguments.
   */
  private int vertexIndex = -1;
  private int texCoordIndex = -1;
  private int normalIndex = -1;

  public ObjVertexIndex(int aVertexIndex,
                        int aTexCoordIndex,
                        int aNormalIndex) {
    vertexIndex = aVertexIndex;
    texCoordIndex = aTexCoordIndex;
    normalIndex = aNormalIndex;
  }

  @Override
  public int getVertexIndex() {
    return vertexIndex;
  }

  @Override
  public int getNormalIndex() {
    return texCoordIndex;
  }

  @Override
  public int getTextureIndex() {
    return normalIndex;
  }

  @Override
  public int getColorIndex() {
    return -1;
  }
}
