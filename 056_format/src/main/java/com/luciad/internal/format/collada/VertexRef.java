/*
 * Holds one corner's four indices into the combined object's arrays; CombinedObject3D passes -1
 * for any index that is absent or dropped.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.Object3DVertexReference;

class VertexRef implements Object3DVertexReference {

  private int vertexIndex;
  private int secondaryIndex;
  private int pointIndex;
  private int colorIndex;

  /**
   * The argument order is vertex, normal, texture coordinate, color: secondaryIndex backs
   * getNormalIndex and pointIndex backs getTextureCoordinateIndex.
   */
  public VertexRef(int vertexIndex, int secondaryIndex, int pointIndex, int colorIndex) {
    this.vertexIndex = vertexIndex;
    this.secondaryIndex = secondaryIndex;
    this.pointIndex = pointIndex;
    this.colorIndex = colorIndex;
  }

  @Override
  public int getVertexIndex() {
    return vertexIndex;
  }

  @Override
  public int getNormalIndex() {
    return secondaryIndex;
  }

  @Override
  public int getTextureCoordinateIndex() {
    return pointIndex;
  }

  @Override
  public int getColorIndex() {
    return colorIndex;
  }
}
