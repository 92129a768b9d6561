/*
 * A singleton radar constraint fixed at exactly two points, so dragging the center, point 0,
 * carries the single other point along.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

/**
 * C2525B circle constraint.
 */
public class CircleConstraint extends RadarConstraint {

  private static final CircleConstraint INSTANCE = new CircleConstraint();

  public static CircleConstraint getInstance() {
    return INSTANCE;
  }

  private CircleConstraint() {
    super( 2, 2 );
  }

  public String toString() {
    return "TLcdCircleConstraint";
  }

}
