package com.luciad.format.object3d;

/**
 * Indices of the coordinates of a vertex.
 */
public interface Indices {

  /**
   * Each index selects an entry in the matching array of the Mesh.
   */
  int getVertexIndex();

  int getNormalIndex();

  int getTextureIndex();

  int getColorIndex();
}
