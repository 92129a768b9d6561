package com.luciad.shape.shape2D;

/**
 * Bounds used as a probe for the crossing test, with interacts2D widened by a margin.
 */
class CrossingProbeBounds extends ILcd2DEditableBounds {
  final ClosedCompositeCurve owner;

  CrossingProbeBounds(ClosedCompositeCurve owner) {
    this.owner = owner;
  }

  /**
   * Returns whether the given rectangle overlaps with these bounds, allowing a small margin.
   */
  @Override
  public boolean interacts2D(double rectX, double rectY, double rectWidth, double rectHeight) {
    double fuzzFactor = 0.01;  // margin relative to the size of these bounds
    // The margin is 1% of width plus height. For example, width 100 and height 0 give a margin of
    // 1.0.
    double hitFactor = (getWidth() + getHeight()) * fuzzFactor;
    double t;
    if (!(((t = getMinX()) + getWidth()) < rectX - hitFactor) && !(t > rectX + rectWidth + hitFactor)) {
      if (!(((t = getMinY()) + getHeight()) < rectY - hitFactor) && !(t > rectY + rectHeight + hitFactor)) {
        return true;
      }
    }
    return false;
  }

}
