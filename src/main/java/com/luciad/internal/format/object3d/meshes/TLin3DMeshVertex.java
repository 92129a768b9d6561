/*
 * Holds the vertex, normal and texture coordinate indices of one primitive element, fixed at
 * construction. It never refers to a color.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitiveElement;

/**
 * A 3D mesh vertex keeps track of vertex position, normal and texture coordinate indices.
 */
public class TLin3DMeshVertex implements ILcd3DPrimitiveElement {

  private int vertexIndex = -1;
  private int normalIndex = -1;
  private int texCoordIndex = -1;

  public TLin3DMeshVertex(int aVertex, int aNormal, int aTexCoord) {
    vertexIndex = aVertex;
    normalIndex = aNormal;
    texCoordIndex = aTexCoord;
  }

  @Override
  public int getVertexIndex() {
    return vertexIndex;
  }

  @Override
  public int getNormalIndex() {
    return normalIndex;
  }

  @Override
  public int getTexCoordIndex() {
    return texCoordIndex;
  }

  @Override
  public int getColorIndex() {
    // -1 means no color index, matching meshes that report a color count of 0.
    return -1;
  }

}
