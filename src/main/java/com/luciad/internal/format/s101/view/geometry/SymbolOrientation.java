/*
 * Immutable space and rotation pair; the no-argument constructor gives PortrayalCRS with rotation
 * 0.0, and the other constructor sets both.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class SymbolOrientation {
  private ExtendedSpace space = ExtendedSpace.PortrayalCRS;
  private double rotation = 0.0;

  public SymbolOrientation() {
  }

  public SymbolOrientation(ExtendedSpace space, double rotation) {
    this.space = space;
    this.rotation = rotation;
  }

  public ExtendedSpace getSpace() {
    return space;
  }

  public double getRotation() {
    return rotation;
  }
}
