/*
 * Models a label rectangle with its origin at one corner, the width edge at angle and the height
 * edge perpendicular to it. Each move or rotation updates the origin and then recomputes the
 * cached trigonometry and the axis-aligned bounds.
 */
package com.luciad.internal.view.labeling;

/**
 * A rotated rectangle, together with its axis-aligned bounds.
 */
class LabelBox {

  public double originX;
  public double originY;

  public double width;
  public double height;

  public double angle;

  double boundsMinX;
  double boundsMinY;
  double boundsMaxX;
  double boundsMaxY;

  /**
   * Cosine and sine of the negated angle, refreshed by updateBounds.
   */
  double cosAngle;
  double sinAngle;

  private double cotAngle;
  private double tanAngle;

  LabelBox(double originX, double originY, double width, double height, double angle) {
    this.originX = originX;
    this.originY = originY;
    this.width = width;
    this.height = height;
    this.angle = angle;
    updateBounds();
  }

  /**
   * The bounds are the extremes of the four corners. For origin (0,0), width 10, height 4 and
   * angle π/2, the corners are (0,0), (0,10), (-4,0) and (-4,10), giving x from -4 to 0 and y from
   * 0 to 10.
   */
  private void updateBounds() {
    double x;
    double y;

    cotAngle = 1 / Math.tan(-angle);
    tanAngle = Math.tan(-angle);
    sinAngle = Math.sin(-angle);
    cosAngle = Math.cos(-angle);

    x = originX;
    x = Math.min(x, originX + cosAngle * width);
    x = Math.min(x, originX + sinAngle * height);
    x = Math.min(x, originX + cosAngle * width + sinAngle * height);
    boundsMinX = x;

    x = originX;
    x = Math.max(x, originX + cosAngle * width);
    x = Math.max(x, originX + sinAngle * height);
    x = Math.max(x, originX + cosAngle * width + sinAngle * height);
    boundsMaxX = x;

    y = originY;
    y = Math.min(y, originY - sinAngle * width);
    y = Math.min(y, originY + cosAngle * height);
    y = Math.min(y, originY - sinAngle * width + cosAngle * height);
    boundsMinY = y;

    y = originY;
    y = Math.max(y, originY - sinAngle * width);
    y = Math.max(y, originY + cosAngle * height);
    y = Math.max(y, originY - sinAngle * width + cosAngle * height);
    boundsMaxY = y;
  }

  public void moveAlongAxisX(double distanceX) {
    // Moves along the width edge so that x changes by distanceX. The move is skipped when the edge
    // is steeper than tan 2, about 63.4 degrees.
    if (distanceX == 0 || Math.abs(tanAngle) > 2) {
      return;
    }
    originX += distanceX;
    originY += -tanAngle * distanceX;
    updateBounds();
  }

  public void moveAlongAxisY(double distanceY) {
    // Moves along the width edge so that y changes by distanceY. At angle 0 the cotangent is
    // infinite, so nothing moves.
    if (distanceY == 0 || Math.abs(cotAngle) > 2) {
      return;
    }
    originY += distanceY;
    originX += -cotAngle * distanceY;
    updateBounds();
  }

  public void rotateHalfTurn() {
    // Moves the origin to the opposite corner and turns by half a turn, so the covered area stays
    // the same. For example, (0,0) with width 10 and height 4 becomes (10,4) at angle π.
    originX += Math.cos(angle) * width - Math.sin(angle) * height;
    originY += Math.sin(angle) * width + Math.cos(angle) * height;
    angle = (angle + Math.PI) % (Math.PI * 2);
    updateBounds();
  }

  /**
   * Translates this LabelBox.
   * @param dx the distance to translate on the x-axis
   * @param dy the distance to translate on the y-axis
   */
  public void translate(double dx, double dy) {
    if (dx == 0 && dy == 0) {
      return;
    }
    originX += dx;
    originY += dy;
    updateBounds();
  }
}
