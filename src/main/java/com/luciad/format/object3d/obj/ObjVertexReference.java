/*
 * Holds the three indices one polygon corner uses into a mesh's vertex, normal and
 * texture-coordinate lists, fixed at construction, and reports no color index by always returning
 * -1.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DPrimitiveElement;

class ObjVertexReference implements ILcd3DPrimitiveElement {

  private int vertexIndex = -1;
  private int normalIndex = -1;
  private int texCoordIndex = -1;

  public ObjVertexReference(int aVertex, int aNormal, int aTexCoord) {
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
    return -1;
  }
}
