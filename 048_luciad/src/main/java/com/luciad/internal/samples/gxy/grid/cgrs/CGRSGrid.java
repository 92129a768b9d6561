package com.luciad.internal.samples.gxy.grid.cgrs;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.map.multilevelgrid.ILcdEditableMultilevelGridCoordinate;
import com.luciad.view.map.multilevelgrid.ILcdMultilevelGrid;

/**
 * <p>CGRS grid is a geographic grid where each grid coordinate is built of three parts.</p>
 * <ul>
 *   <li><b>Level 0</b>: The grid is divided in cells of 0.5 by 0.5 degree. The grid bounds are
 *   rounded to half degrees.</li>
 *   <li><b>Level 1:</b> Each grid cell of the first level is subdivided in 9 subregions, forming 3 rows over 3 columns.</li>
 *   <li><b>Level 2:</b> Each subregion of level 1 is subdivided in 4 subregions, forming 2 rows over 2 columns.</li>
 * </ul>
 */
public class CGRSGrid implements ILcdMultilevelGrid, Cloneable {
  /**
   * Set only by initBounds: the origin and both extents are whole multiples of 0.5 degree.
   */
  private TLcdLonLatBounds bounds;

  /**
   * Creates a CGRS grid with given origin and extent.
   *
   * @param aOrigin lower left corner of the grid
   * @param aWidth  width of the grid in degrees
   * @param aHeight height of the grid in degrees
   */
  public CGRSGrid(ILcdPoint aOrigin, double aWidth, double aHeight) {
    this(aOrigin.getX(), aOrigin.getY(), aWidth, aHeight);
  }

  /**
   * Creates a CGRS grid with given origin and extent.
   *
   * @param aOriginLon lower left corner longitude of the grid
   * @param aOriginLat lower left corner latitude of the grid
   * @param aWidth     width of the grid in degrees
   * @param aHeight    height of the grid in degrees
   */
  public CGRSGrid(double aOriginLon, double aOriginLat, double aWidth, double aHeight) {
    initBounds(aOriginLon, aOriginLat, aWidth, aHeight);
  }

  /**
   * Creates a CGRS grid that is defined by two opposite corners.
   *
   * @param aFirstPoint  first point
   * @param aSecondPoint point opposite to <code>aFirstPoint</code>
   */
  public CGRSGrid(ILcdPoint aFirstPoint, ILcdPoint aSecondPoint) {
    // Building bounds from both points lets either opposite corner be passed first.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds();
    bounds.move2D(aFirstPoint);
    bounds.setToIncludePoint2D(aSecondPoint);
    initBounds(bounds.getLocation().getX(), bounds.getLocation().getY(),
               bounds.getWidth(), bounds.getHeight());
  }

  /**
   * Each corner is rounded on its own, so the grid may grow or shrink. For example, origin 10.2
   * with width 0.5 gives corners 10.0 and 10.5.
   */
  private void initBounds(double aOriginLon, double aOriginLat, double aWidth, double aHeight) {
    TLcdLonLatPoint ll_point = new TLcdLonLatPoint();
    TLcdLonLatPoint ur_point = new TLcdLonLatPoint();
    ll_point.move2D(roundToHalfDegree(aOriginLon), roundToHalfDegree(aOriginLat));
    ur_point.move2D(roundToHalfDegree(aOriginLon + aWidth), roundToHalfDegree(aOriginLat + aHeight));
    double width = ur_point.getX() - ll_point.getX();
    // A negative rounded width gets 360 added, so -1 becomes 359. The height keeps its sign.
    if (width < 0) {
      width += 360;
    }
    double height = ur_point.getY() - ll_point.getY();
    bounds = new TLcdLonLatBounds();
    bounds.move2D(ll_point);
    bounds.setWidth(width);
    bounds.setHeight(height);
  }

  private static double roundToHalfDegree(double aCoordinate) {
    // Math.round rounds halves up: 4.3 gives 4.5, 4.2 gives 4.0, and -0.25 gives 0.0.
    return Math.round(aCoordinate * 2) / 2.0;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof CGRSGrid) {
      CGRSGrid grid = (CGRSGrid) obj;
      // Equality and hashCode both depend only on the bounds, which keeps them consistent.
      return bounds.equals(grid.getBounds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return bounds.hashCode();
  }

  @Override
  public final int getLevelCount() {
    return 3;
  }

  @Override
  public final int getDivisions(int aLevel, int aAxis) {
    if (aLevel == 0) {
      if (aAxis == 0) {
        // Bounds lie on half degrees, so the cast never truncates. For example, a 3.5 degree width
        // gives 7 columns.
        return (int) (bounds.getWidth() * 2);
      } else {
        return (int) (bounds.getHeight() * 2);
      }
    } else if (aLevel == 1) {
      if (aAxis == 0) {
        return 3;
      } else {
        return 3;
      }
    } else if (aLevel == 2) {
      if (aAxis == 0) {
        return 2;
      } else {
        return 2;
      }
    } else {
      throw new IllegalArgumentException("CGRS grid is a three level grid.");
    }
  }

  public CGRSGridCoordinate newCoordinate() {
    return new CGRSGridCoordinate();
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    Object clone = super.clone();
    CGRSGrid grid = (CGRSGrid) clone;
    // The bounds are mutable, so the clone gets its own copy.
    grid.bounds = (TLcdLonLatBounds) bounds.clone();
    return clone;
  }

  @Override
  public ILcdBounds getBounds() {
    // This is the grid's own instance: changing it changes the divisions, equals and hashCode.
    return bounds;
  }

  @Override
  public String toString() {
    return "CGRSGrid[" + bounds + "]";
  }

  @Override
  public ILcdEditableMultilevelGridCoordinate createGridCoordinate() {
    return newCoordinate();
  }
}
