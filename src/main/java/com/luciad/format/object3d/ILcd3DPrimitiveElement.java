package com.luciad.format.object3d;

/**
 * An element of a 3D mesh.
 */
public interface ILcd3DPrimitiveElement {

  /**
   * Each index points into the matching list of the owning mesh.
   */
  int getVertexIndex();

  int getNormalIndex();

  int getTexCoordIndex();

  int getColorIndex();

}
