package com.luciad.internal.shape.shape2D;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * A Shape implementation that results in a circular shape.
 */
public abstract class CircleShape extends AbstractCircle {

  /**
   * Determines whether a particular point lies inside the <code>Shape</code>.
   *
   * @param aWorldX the x coordinate of the point in world space units
   * @param aWorldY the y coordinate of the point in world space units
   * @return <code>true</code> if the coordinate lies inside the <code>Shape</code>; <code>false</code> otherwise
   */
  @Override
  public boolean contains2D(double aWorldX, double aWorldY) {
    double x = aWorldX - getCenterPoint().getX();
    double y = aWorldY - getCenterPoint().getY();

    // Squared distances are compared, which avoids a square root; points exactly on the circle
    // count as inside.
    return x * x + y * y <= getRadius() * getRadius();
  }

  /**
   * Calculates the bounds of this circle.
   */
  @Override
  protected synchronized void calculateBounds() {
    // The bounds are the square circumscribing the circle, with side 2 × radius.
    fBounds = new TLcdXYBounds(
        getCenterPoint().getX() - getRadius(),
        getCenterPoint().getY() - getRadius(),
        2 * getRadius(),
        2 * getRadius()
    );
  }
}
