package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Indices;

/**
 * Indices for a primitive (vertices, normals, texcoords, ...) in a model.
 */
public class IndexTriple implements Indices {

  /**
   * -1 marks an unset index; the constructor always overwrites these fields.
   */
  private int indexA = -1;
  private int indexB = -1;
  private int indexC = -1;


  /**
   * @param indexA the first index
   * @param indexB the second index
   * @param indexC the third index
   */
  public IndexTriple(int indexA, int indexB, int indexC) {
    this.indexA = indexA;
    this.indexB = indexB;
    this.indexC = indexC;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIndexA() {
    return indexA;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIndexB() {
    return indexB;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIndexC() {
    return indexC;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColorIndex() {
    // Per-primitive colors are not provided; this pairs with AbstractMesh reporting a color count
    // of 0.
    return -1;
  }
}
