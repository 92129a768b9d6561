/*
 * Reuses the loop and orientation of TLinIfcFaceBound, so a face's bound set can hold one of these
 * next to plain bounds.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The bounds in a face are either inner bounds or the outer bound. An inner bound has null intersection with any other inner bound.
 */
public class TLinIfcFaceOuterBound extends TLinIfcFaceBound {

  /**
   * Adds no fields; only its class and visitor method mark it as the outer bound.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFaceOuterBound(this);
  }
}
