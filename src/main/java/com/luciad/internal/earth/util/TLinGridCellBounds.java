package com.luciad.internal.earth.util;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Bounds for a grid cell, which may wrap around the date line when geodetic.
 */
public class TLinGridCellBounds extends ALcdBounds {

  private double fLeftX;
  private double lowerY;
  private double rightX;
  private double fUpperY;

  private final boolean fGeodetic;
  private boolean wrapAround;

  private ILcdPoint location;

  public TLinGridCellBounds(double aLeftX, double aLowerY, double aRightX, double aUpperY, boolean aGeodetic) {
    // Only geodetic cells may have right < left; that ordering is what marks a date-line crossing.
    if (!aGeodetic && aRightX < aLeftX) {
      throw new IllegalArgumentException("Non-geodetic bounds must not wrap around");
    }

    // Geodetic longitudes must already lie in [-180, 180]; the containment and intersection tests
    // compare raw values and rely on this range.
    if (aGeodetic && (aRightX < -180 || aRightX > 180)) {
      throw new IllegalArgumentException("Un-normalized longitude: " + aRightX);
    }
    if (aGeodetic && (aLeftX < -180 || aLeftX > 180)) {
      throw new IllegalArgumentException("Un-normalized longitude: " + aLeftX);
    }

    fLeftX = aLeftX;
    lowerY = aLowerY;
    rightX = aRightX;
    fUpperY = aUpperY;

    fGeodetic = aGeodetic;
    // Only geodetic bounds can wrap around; non-geodetic bounds with equal edges have zero width.
    wrapAround = fGeodetic && isWrapAround(fLeftX, rightX);
  }

  public boolean isDefined() {
    return true;
  }

  public static boolean isWrapAround(double aLeftX, double aRightX) {
    // Equal left and right counts as wrapping around, so a geodetic cell with left == right spans
    // all 360 degrees rather than zero width.
    return aRightX <= aLeftX;
  }

  /**
   * The copy does not carry over the cached location; it is rebuilt lazily on first use.
   */
  public TLinGridCellBounds(TLinGridCellBounds aGridCellBounds) {
    fLeftX = aGridCellBounds.fLeftX;
    lowerY = aGridCellBounds.lowerY;
    rightX = aGridCellBounds.rightX;
    fUpperY = aGridCellBounds.fUpperY;
    fGeodetic = aGridCellBounds.fGeodetic;
    wrapAround = aGridCellBounds.wrapAround;
  }

  public TLinGridCellBounds(ILcdBounds aBounds, boolean aGeodetic) {
    this(computeLeftX(aBounds, aGeodetic), computeLowerY(aBounds, aGeodetic),
         computeRightX(aBounds, aGeodetic), computeUpperY(aBounds, aGeodetic), aGeodetic);
    // Bounds with a width of zero are never treated as wrapping around.
    if (aBounds.getWidth() == 0.0) {
      // Overrides the wrap flag set by the delegated constructor, because a zero-width input
      // produces left == right, which isWrapAround would read as a full 360 degree band.
      wrapAround = false;
    }
  }

  private static double computeLeftX(ILcdBounds aBounds, boolean aGeodetic) {
    // A grid cell's edges are reused as-is so its wrap-around form is kept; rebuilding them from
    // location and width would go through normalization.
    if (aBounds instanceof TLinGridCellBounds) {
      return ((TLinGridCellBounds) aBounds).getLeftX();
    }

    double leftX = aBounds.getLocation().getX();
    if (aGeodetic) {
      return TLcdLonLatCoord.normalizeLon(leftX);
    } else {
      return leftX;
    }
  }

  private static double computeLowerY(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof TLinGridCellBounds) {
      return ((TLinGridCellBounds) aBounds).getLowerY();
    }

    double lowerY = aBounds.getLocation().getY();
    if (aGeodetic) {
      return TLcdLonLatCoord.normalizeLat(lowerY);
    } else {
      return lowerY;
    }
  }

  private static double computeRightX(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof TLinGridCellBounds) {
      return ((TLinGridCellBounds) aBounds).getRightX();
    }

    // For geodetic input, normalizing location + width can make right smaller than left, which
    // turns the new cell into a wrap-around one. Example: x 170, width 20 gives right 190,
    // normalized to -170.
    double rightX = aBounds.getLocation().getX() + aBounds.getWidth();
    if (aGeodetic) {
      return TLcdLonLatCoord.normalizeLon(rightX);
    } else {
      return rightX;
    }
  }

  private static double computeUpperY(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof TLinGridCellBounds) {
      return ((TLinGridCellBounds) aBounds).getUpperY();
    }


    double upperY = aBounds.getLocation().getY() + aBounds.getHeight();
    if (aGeodetic) {
      return TLcdLonLatCoord.normalizeLat(upperY);
    } else {
      return upperY;
    }

  }

  public double getLeftX() {
    return fLeftX;
  }

  public double getLowerY() {
    return lowerY;
  }

  public double getRightX() {
    return rightX;
  }

  public double getUpperY() {
    return fUpperY;
  }

  @Override
  public ILcdPoint getLocation() {
    // Built lazily and cached; safe because the edges never change after construction.
    if (location == null) {
      location = fGeodetic ? new TLcdLonLatPoint(fLeftX, lowerY) : new TLcdXYPoint(fLeftX, lowerY);
    }
    return location;
  }

  @Override
  public double getWidth() {
    // For a wrap-around cell the band runs from fLeftX eastward across the date line to rightX, so
    // the width is 360 minus the gap between them. Example: left 170, right -170 gives 360 - 340 =
    // 20.
    return wrapAround ? (360. - (fLeftX - rightX)) : (rightX - fLeftX);
  }

  @Override
  public double getHeight() {
    return fUpperY - lowerY;
  }

  @Override
  public double getDepth() {
    return 0;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Longitude is normalized first so that values like 190 are tested as -170 against the
    // normalized edges.
    double x = (fGeodetic) ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    return containsX(x) && containsY(aY);
  }

  public boolean containsY(double aY) {
    return aY >= lowerY && aY <= fUpperY;
  }

  public boolean containsX(double aX) {
    return containsX(aX, fLeftX, rightX, wrapAround);
  }

  /**
   * Tests whether or not a given x-coordinate is within a horizontal band. This horizontal band can encompass the
   * date-line or not.
   *
   * @param aX             the x-coordinate to test
   * @param aLeftX         the horizontal band's left side
   * @param aRightX        the horizontal band's right side
   * @param aWrapAround {@code true} if the horizontal band encompasses the date-line; {@code false} otherwise
   * @return the result
   */
  public static boolean containsX(double aX, double aLeftX, double aRightX, boolean aWrapAround) {
    // A wrap-around band is the union of [aLeftX, 180] and [-180, aRightX], so membership needs
    // only one of the two sides.
    return aWrapAround ? (aX >= aLeftX || aX <= aRightX) : (aX >= aLeftX && aX <= aRightX);
  }

  /**
   * Checks whether the given x falls between the left and right x of this bounds, but is not equal to the left x or the right x of this bounds.
   * @param aX the x to check
   * @return whether the given x falls in between the left and right x and is not equal to the left and right x of this bounds.
   */
  public boolean containsXWithoutEdge(double aX) {
    // Used when splitting: only a cut line strictly inside a band forces a split, because a cut on
    // its edge already separates the pieces.
    return !isOnEdgeX(aX) && containsX(aX);
  }

  /**
   * Checks if the given x is exactly equal to the left or the right x of this bounds.
   * @param aX the x to check
   * @return whether or not the given x is exactly equal to the left or the right x of this bounds.
   */
  private boolean isOnEdgeX(double aX) {
    return aX == fLeftX || aX == rightX;
  }

  /**
   * Tests whether or not this bounds contains the given bounds.
   *
   * @param aBounds the bounds to test
   * @return {@code true} if this bounds completely contains the given bounds; {@code false} otherwise
   */
  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    if (aBounds instanceof TLinGridCellBounds) {
      return containsCellBounds((TLinGridCellBounds) aBounds);
    }
    return super.contains2D(aBounds);
  }

  private boolean containsCellBounds(TLinGridCellBounds aCellBounds) {
    return containsRectangle(aCellBounds.getLeftX(), aCellBounds.getLowerY(), aCellBounds.getRightX(), aCellBounds.getUpperY());
  }

  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    return containsRectangle(fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX, aY, fGeodetic ? TLcdLonLatCoord.normalizeLon(aX + aWidth) : aX + aWidth, aY + aHeight);
  }

  /**
   * Tests whether or not this rectangle contains the rectangle made up by the given parameters.
   *
   * @param aLeftX  the left side
   * @param aLowerY the bottom side
   * @param aRightX the right side
   * @param aUpperY the top side
   * @return {@code true} if this rectangle completely contains the given rectangle; {@code false} otherwise
   */
  private boolean containsRectangle(double aLeftX, double aLowerY, double aRightX, double aUpperY) {
    // Latitude must be fully contained before any longitude case is considered.
    if (!(aLowerY >= lowerY && aUpperY <= fUpperY)) {
      return false;
    }

    // Only geodetic bounds can wrap; without wrapping on either side the plain interval test below
    // is enough.
    if (fGeodetic && (wrapAround || isWrapAround(aLeftX, aRightX))) {
      // Both edges of the other rectangle must lie in this band. A single-band rectangle inside a
      // wrap-around band must still lie wholly on one side of the date line, which the next checks
      // decide.
      if (containsX(aLeftX) && containsX(aRightX)) {
        if (!wrapAround) {
          // The other rectangle is wrapping around but this one doesn't: only a rectangle covering all longitudes contains it.
          return isClosedHorizontally();
        } else if (!isWrapAround(aLeftX, aRightX)) {
          // This is a wrap-around but the other doesn't: the other must fit in this rectangle's wrap-around band.
          return (isClosedHorizontally() || (aLeftX <= rightX && aRightX <= rightX) || (aLeftX >= fLeftX && aRightX >= fLeftX));
        } else {
          // This and the other are wrapping around: OK
          return true;
        }
      }

      return false;
    } else {
      return (aLeftX >= fLeftX && aRightX <= rightX);
    }
  }

  @Override
  public boolean interacts2D(ILcdBounds aBounds) {
    if (aBounds instanceof TLinGridCellBounds) {
      return interacts2D((TLinGridCellBounds) aBounds);
    }
    return super.interacts2D(aBounds);
  }

  /**
   * Tests whether or not this rectangle interacts with the given rectangle.
   *
   * @param aBounds the rectangle to test
   * @return {@code true} if this rectangle interacts with the given rectangle; {@code false} otherwise.
   */
  public boolean interacts2D(TLinGridCellBounds aBounds) {
    return interactsRectangle(aBounds.getLeftX(), aBounds.getLowerY(), aBounds.getRightX(), aBounds.getUpperY());
  }

  @Override
  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    return interactsRectangle(fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX, aY, fGeodetic ? TLcdLonLatCoord.normalizeLon(aX + aWidth) : aX + aWidth, aY + aHeight);
  }

  /**
   * Tests whether or not this rectangle interacts with the rectangle made up by the given parameters.
   *
   * @param aLeftX  the left side
   * @param aLowerY the bottom side
   * @param aRightX the right side
   * @param aUpperY the top side
   * @return {@code true} if this rectangle interacts with the given rectangle; {@code false} otherwise
   */
  private boolean interactsRectangle(double aLeftX, double aLowerY, double aRightX, double aUpperY) {
    // Touching edges count as interacting because the comparisons are inclusive.
    if (aLowerY <= fUpperY && aUpperY >= lowerY) {
      if (fGeodetic) {

        // does the other rectangle wrap around?
        boolean wrapAroundOther = isWrapAround(aLeftX, aRightX);

        if (wrapAround && wrapAroundOther) {
          // Both the two wrap-around: they always overlap.
          return true;
        } else if (!wrapAround && !wrapAroundOther) {
          // Both do not wrap around: same as Cartesian test.
          return (aLeftX <= rightX && aRightX >= fLeftX);
        } else {
          // One wraps around, the other does not: overlap if either rectangle's edge goes over the date line.
          return (aLeftX <= rightX || aRightX >= fLeftX);
        }
      } else {
        return (aLeftX <= rightX && aRightX >= fLeftX);
      }
    } else {
      return false;
    }
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return TLinEarthTileSetUtil.create2DBounds(fGeodetic, this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return TLinEarthTileSetUtil.create3DBounds(fGeodetic, this);
  }

  public boolean isGeodetic() {
    return fGeodetic;
  }

  public boolean isWrapAround() {
    return wrapAround;
  }

  public boolean isClosedHorizontally() {
    // A cell covers all longitudes either as a wrap-around with equal edges or as a geodetic band
    // from exactly -180 to 180.
    return (wrapAround && fLeftX == rightX) || (fGeodetic && (fLeftX == -180) && (rightX == 180));
  }

  public TLinGridCellBounds intersect(TLinGridCellBounds aBounds) {
    return intersectWith(aBounds, false, null);
  }

  /**
   * Returns null when nothing overlaps, one cell for a single overlap, or two cells when the
   * overlap splits across the date line or a closed cell's edge.
   */
  public TLinGridCellBounds[] multiIntersect(TLinGridCellBounds aBounds, boolean aSplitAtEdges) {
    if (!isGeodetic()) {
      TLinGridCellBounds intersection = intersect(aBounds);
      return intersection != null ? new TLinGridCellBounds[]{intersection} : null;
    }

    // One-slot holder through which intersectWith hands back a split result while returning null.
    TLinGridCellBounds[][] multiIntersectionSFCT = new TLinGridCellBounds[1][];
    TLinGridCellBounds intersection = intersectWith(aBounds, aSplitAtEdges, multiIntersectionSFCT);
    if (intersection != null) {
      return new TLinGridCellBounds[]{intersection};
    } else if (multiIntersectionSFCT[0] != null) {
      return multiIntersectionSFCT[0];
    }
    return null;
  }

  private TLinGridCellBounds intersectWith(TLinGridCellBounds aBounds, boolean aSplitAtEdges, TLinGridCellBounds[][] aMultiIntersectionsSFCT) {
    // Containment is tested first so that a contained cell is returned unchanged, wrapping
    // included, without recomputing edges.
    if (containsCellBounds(aBounds)) {
      if (aSplitAtEdges && isClosedHorizontally()) {
        return splitAtEdge(aBounds, this, aBounds.getLowerY(), aBounds.getUpperY(), aSplitAtEdges, aMultiIntersectionsSFCT);
      }
      return aBounds;
    }

    if (aBounds.containsCellBounds(this)) {
      if (aSplitAtEdges && aBounds.isClosedHorizontally()) {
        return splitAtEdge(this, aBounds, getLowerY(), getUpperY(), aSplitAtEdges, aMultiIntersectionsSFCT);
      }
      return this;
    }

    double lowerY = Math.max(this.lowerY, aBounds.lowerY);
    double upperY = Math.min(fUpperY, aBounds.fUpperY);
    // A zero-height overlap counts as no intersection.
    if (lowerY < upperY) {
      if (fGeodetic && (wrapAround || aBounds.wrapAround)) {

        if (!wrapAround) {
          return intersectWrapAround(this, aBounds, lowerY, upperY, aSplitAtEdges, aMultiIntersectionsSFCT);
        } else if (!aBounds.wrapAround) {
          return intersectWrapAround(aBounds, this, lowerY, upperY, aSplitAtEdges, aMultiIntersectionsSFCT);
        }

        // When both wrap, each contains the date line, so the overlap is the tighter band on both
        // sides and also wraps.
        double leftX = Math.max(fLeftX, aBounds.fLeftX);
        double rightX = Math.min(this.rightX, aBounds.rightX);
        return new TLinGridCellBounds(leftX, lowerY, rightX, upperY, true);

      } else {

        double leftX = Math.max(fLeftX, aBounds.fLeftX);
        double rightX = Math.min(this.rightX, aBounds.rightX);

        // A zero-width overlap counts as no intersection here, unlike the inclusive interacts
        // test.
        if (leftX < rightX) {
          return new TLinGridCellBounds(leftX, lowerY, rightX, upperY, fGeodetic);
        }
      }
    }

    return null;
  }

  /**
   * Computes the result of an intersection, where one of the given bounds wraps around.
   *
   * @param aBounds                the non-wrap-around bounds
   * @param aWrapAroundBounds      the wrap-around bounds
   * @param aIntersectionLowerY    the intersection's lower y-coordinate
   * @param aIntersectionUpperY    the intersection's upper y-coordinate
   * @param aSplitAtEdges          whether or not to split the intersection at the edges of a closed horizontally bounds
   * @param aMultiIntersectionSFCT the array in which to return the intersection's split results, may be {@code null}
   *
   * @return the single intersection, {@code null} otherwise
   */
  private static TLinGridCellBounds intersectWrapAround(TLinGridCellBounds aBounds, TLinGridCellBounds aWrapAroundBounds,
                                                        double aIntersectionLowerY, double aIntersectionUpperY,
                                                        boolean aSplitAtEdges,
                                                        TLinGridCellBounds[][] aMultiIntersectionSFCT) {

    if (aWrapAroundBounds.isClosedHorizontally()) {
      return splitAtEdge(aBounds, aWrapAroundBounds, aIntersectionLowerY, aIntersectionUpperY, aSplitAtEdges, aMultiIntersectionSFCT);
    } else if (aBounds.isClosedHorizontally()) {
      return splitAtEdge(aWrapAroundBounds, aBounds, aIntersectionLowerY, aIntersectionUpperY, aSplitAtEdges, aMultiIntersectionSFCT);
    } else {
      // neither bounds is closed horizontally
      if (aWrapAroundBounds.fLeftX <= aBounds.rightX && aWrapAroundBounds.rightX >= aBounds.fLeftX) {
        // Intersection splits in two.
        if (aMultiIntersectionSFCT != null) {
          aMultiIntersectionSFCT[0] = new TLinGridCellBounds[]{
              new TLinGridCellBounds(aWrapAroundBounds.fLeftX, aIntersectionLowerY, aBounds.rightX, aIntersectionUpperY, true),
              new TLinGridCellBounds(aBounds.fLeftX, aIntersectionLowerY, aWrapAroundBounds.rightX, aIntersectionUpperY, true)
          };
        }

        // Null here means the result is not a single cell; callers look in the holder array for
        // the pieces.
        return null;
      } else {
        // The intersection is a single band -- keep tightest
        double leftX;
        double rightX;
        // Only one end of the wrap-around band reaches the plain band; keep the overlapping part
        // on that side.
        if (aWrapAroundBounds.fLeftX <= aBounds.rightX) {
          leftX = Math.max(aBounds.fLeftX, aWrapAroundBounds.fLeftX);
          rightX = aBounds.rightX;
        } else {
          leftX = aBounds.fLeftX;
          rightX = Math.min(aBounds.rightX, aWrapAroundBounds.rightX);
        }

        // If the computed edges cross, the bands do not overlap in longitude.
        if (isWrapAround(leftX, rightX)) {
          return null;
        } else {
          return new TLinGridCellBounds(leftX, aIntersectionLowerY, rightX, aIntersectionUpperY, true);
        }
      }
    }
  }

  /**
   * Computes the result of an intersection, where one of the given bounds is closed horizontally.
   *
   * @param aBounds               the other bounds
   * @param aClosedBounds         the closed horizontally bounds
   * @param aIntersectionLowerY   the intersection's lower y-coordinate
   * @param aIntersectionUpperY   the intersection's upper y-coordinate
   * @param aSplitAtEdges         whether or not to split the intersection at the edges of the closed bounds
   * @param aMultiIntersectionSFCT the array in which to return the intersection's split results, may be {@code null}
   *
   * @return the single intersection, {@code null} otherwise
   */

  private static TLinGridCellBounds splitAtEdge(TLinGridCellBounds aBounds, TLinGridCellBounds aClosedBounds,
                                                double aIntersectionLowerY, double aIntersectionUpperY,
                                                boolean aSplitAtEdges, TLinGridCellBounds[][] aMultiIntersectionSFCT) {
    if (aSplitAtEdges && (aBounds.containsXWithoutEdge(aClosedBounds.fLeftX) || aBounds.containsXWithoutEdge(aClosedBounds.rightX))) {
      if (aMultiIntersectionSFCT != null) {

        double splitX1;
        double splitX2;


        // A wrap-around closed cell is cut at its single seam; a -180..180 cell is cut at the date
        // line, giving pieces ending at 180 and starting at -180.
        if (aClosedBounds.isWrapAround()) {
          splitX2 = splitX1 = aClosedBounds.fLeftX;
        } else {
          splitX1 = 180;
          splitX2 = -180;
        }

        aMultiIntersectionSFCT[0] = new TLinGridCellBounds[]{
            new TLinGridCellBounds(aBounds.fLeftX, aIntersectionLowerY, splitX1, aIntersectionUpperY, true),
            new TLinGridCellBounds(splitX2, aIntersectionLowerY, aBounds.rightX, aIntersectionUpperY, true)
        };
      }

      return null;
    } else {
      return new TLinGridCellBounds(aBounds.fLeftX, aIntersectionLowerY, aBounds.rightX, aIntersectionUpperY, true);
    }
  }

  public double getX(int aIndex, int aMax) {
    // The end indexes return the stored edges exactly, avoiding rounding and the wrap adjustment.
    if (aIndex == 0) {
      return getLeftX();
    }

    if (aIndex == aMax) {
      return getRightX();
    }

    // Steps along the true width, so a wrap-around cell can pass 180 and is brought back into
    // [-180, 180]. Example: left 170, width 20, half way gives 180, and three quarters gives 185,
    // which becomes -175.
    double x = (getLeftX() + (double) aIndex / (double) (aMax) * getWidth());
    if (isGeodetic() && isWrapAround() && x > 180.0) {
      x -= 360.0;
    }
    return x;
  }

  public double getY(int aIndex, int aMax) {
    if (aIndex == 0) {
      return getLowerY();
    }
    if (aIndex == aMax) {
      return getUpperY();
    }
    return getLowerY() + (((double) aIndex / (double) (aMax)) * getHeight());
  }

  public double closestX(double aX) {
    if (containsX(aX)) {
      return aX;
    }

    if (fGeodetic) {
      double dx0 = Math.abs(aX - fLeftX);
      // Longitude distance is taken the short way round the globe. Example: x -175 to edge 170 is
      // 345, used as 15.
      if (dx0 > 180) {
        // we can't possibly be in the bounds (tested above), so it should be the other way around
        dx0 = 360 - dx0;
      }

      double dx1 = Math.abs(aX - rightX);
      if (dx1 > 180) {
        dx1 = 360 - dx1;
      }

      // Ties go to the right edge.
      if (dx0 < dx1) {
        return fLeftX;
      } else {
        return rightX;
      }
    }

    if (aX > rightX) {
      return rightX;
    }

    if (aX < fLeftX) {
      return fLeftX;
    }

    return aX;
  }

  public double closestY(double aY) {
    return Math.max(lowerY, Math.min(fUpperY, aY));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null) {
      return false;
    }

    // Other bounds types are compared with the inherited equality rather than by these fields.
    if (!(o instanceof TLinGridCellBounds)) {
      return super.equals(o);
    }

    TLinGridCellBounds bounds = (TLinGridCellBounds) o;

    if (fLeftX != bounds.fLeftX) {
      return false;
    }

    if (lowerY != bounds.lowerY) {
      return false;
    }

    if (rightX != bounds.rightX) {
      return false;
    }

    if (fUpperY != bounds.fUpperY) {
      return false;
    }

    if (fGeodetic != bounds.fGeodetic) {
      return false;
    }

    if (wrapAround != bounds.wrapAround) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return "[(" + fLeftX + "," + lowerY + "), (" + rightX + "," + fUpperY + ")]";
  }
}
