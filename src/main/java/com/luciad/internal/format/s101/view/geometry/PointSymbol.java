/*
 * Describes a referenced symbol at a numeric position, with rotation, space and scale that can be
 * adjusted. equals and hashCode cover all five fields, so LineSpec equality depends on them.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.Objects;

/**
 * Reference and position are fixed. Rotation, space and scale factor start at 0.0, LocalCRS and 1.0
 * and can change.
 */
public final class PointSymbol {
  private final String reference;
  private final double position;
  private double rotation = 0.0;
  private ReferenceSpace space = ReferenceSpace.LocalCRS;
  private double scaleFactor = 1.0;

  public PointSymbol(String reference, double position) {
    this.reference = reference;
    this.position = position;
  }

  public String getReference() {
    return reference;
  }

  public double getPosition() {
    return position;
  }

  public double getRotation() {
    return rotation;
  }

  /**
   * Rotation, space and scaleFactor feed hashCode, so changing them on a symbol held by a LineSpec
   * also changes that LineSpec's hash code.
   */
  public void setRotation(double rotation) {
    this.rotation = rotation;
  }

  public ReferenceSpace getSpace() {
    return space;
  }

  public void setSpace(ReferenceSpace space) {
    this.space = space;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof PointSymbol other) {
      // The space check uses == because each enum constant is a single instance; the doubles use
      // Double.compare, so NaN matches NaN and 0.0 differs from -0.0.
      return Objects.equals(this.reference, other.reference)
             && Double.compare(this.position, other.position) == 0
             && Double.compare(this.rotation, other.rotation) == 0
             && this.space == other.space
             && Double.compare(this.scaleFactor, other.scaleFactor) == 0;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(reference, position, rotation, space, scaleFactor);
  }
}
