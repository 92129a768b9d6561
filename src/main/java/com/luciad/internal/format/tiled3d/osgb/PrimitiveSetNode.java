/*
 * Collects primitive sets, each a mode plus an index array, and up to three matrices, then pushes
 * them into the builder's current mesh state on visit. It opens a state only when none is open and
 * closes only that one after its children, so nested nodes share one mesh.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

final class PrimitiveSetNode extends Node {

  /**
   * Keeps insertion order; accept replays the sets to the state in that same order.
   */
  private final List<TLcdPair<PrimitiveMode, long[]>> primitiveSets = new ArrayList<>();
  /**
   * accept passes these as vertices, normals and texture coordinates respectively, skipping any
   * that are null.
   */
  private double[][] firstMatrix, secondMatrix, thirdMatrix;

  PrimitiveSetNode(long kind) {
    super(kind);
  }

  void addPrimitiveSet(PrimitiveMode mode, long[] indices) {
    primitiveSets.add(new TLcdPair<>(mode, indices));
  }

  void setFirstMatrix(double[][] firstMatrix) {
    this.firstMatrix = firstMatrix;
  }

  void setSecondMatrix(double[][] secondMatrix) {
    this.secondMatrix = secondMatrix;
  }

  void setThirdMatrix(double[][] thirdMatrix) {
    this.thirdMatrix = thirdMatrix;
  }

  @Override
  void accept(TiledBuilder builder) {
    boolean isRoot = false;
    if (builder.getCurrentState() == null) {
      builder.beginState();
      isRoot = true;
    }
    MeshBuilder state = builder.getCurrentState();
    // Geometry is pushed before the children run, so children see a state that already holds this
    // node's sets and arrays.
    primitiveSets.forEach(e -> state.addPrimitiveSet(e.getKey(), e.getValue()));
    if (this.firstMatrix != null) {
      state.setVertices(this.firstMatrix);
    }
    if (this.secondMatrix != null) {
      state.setNormals(this.secondMatrix);
    }
    if (this.thirdMatrix != null) {
      state.setTexCoords(this.thirdMatrix);
    }
    getChildren().forEach(e -> e.accept(builder));
    if (isRoot) {
      builder.endState();
    }
  }
}
