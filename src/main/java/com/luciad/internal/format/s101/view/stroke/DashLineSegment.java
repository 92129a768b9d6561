package com.luciad.internal.format.s101.view.stroke;

/**
 * Represents a line segment in a dash pattern.
 */
public final class DashLineSegment implements DashSegment {
  private final double length;

  /**
   * Immutable; this stretch of the line is drawn solid.
   */
  public DashLineSegment(double length) {
    this.length = length;
  }

  /**
   * The length (in pixels) of the dash element.
   *
   * @return The length (in pixels) of the dash element.
   */
  public double getLength() {
    return length;
  }

}
