package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.mesh.Boundary2D;

import java.util.List;

/**
 * The contourSet consists of an outer boundary and a list of hole boundaries, each wound according to
 * its role.
 */
class ContourSet {

  private final Boundary2D outer;
  private final boolean outerReversed; // whether the winding of the outer contour had to be reversed to conform to the outer boundary convention.
  private final List<Boundary2D> holes;

  /**
   * In 3D the holes list holds each hole plus its two copies shifted by one turn, so it has three
   * entries per hole.
   */
  public ContourSet(Boundary2D outer, boolean outerReversed, List<Boundary2D> holes) {
    this.outer = outer;
    this.outerReversed = outerReversed;
    this.holes = holes;
  }

  public Boundary2D getOuter() {
    return outer;
  }

  public boolean isOuterReversed() {
    return outerReversed;
  }

  public List<Boundary2D> getHoleContours() {
    return holes;
  }

}
