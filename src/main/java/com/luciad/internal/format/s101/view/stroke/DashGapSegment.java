package com.luciad.internal.format.s101.view.stroke;

/**
 * Represents an empty space of a dash pattern.
 */
public final class DashGapSegment implements DashSegment {
  private final double length;

  /**
   * Immutable; this stretch of the line is left undrawn.
   */
  public DashGapSegment(double length) {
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
