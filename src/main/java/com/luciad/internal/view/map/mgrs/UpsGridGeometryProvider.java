/*
 * Generates the grid lines of one UPS polar zone. The constructor gives the base class geodetic
 * update bounds a little wider than the zone, and it computes the zone's extent in UPS grid
 * coordinates for getBounds. addGridSegments calls addUPSGridSegments. That method converts the
 * pole and a point on the zone-boundary latitude to grid coordinates and takes their distance as
 * the radius of a circle around the pole. It then walks the vertical and horizontal lines at the
 * requested step, clipped to both the circle and the requested bounds.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

class UpsGridGeometryProvider extends AbstractMGRSGridDataProvider {

  private final TLcdUPSGrid upsGrid;
  private final ILcdBounds fBounds;

  public UpsGridGeometryProvider(TLcdUPSGrid aZone,
                                 TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport, boolean aCacheGeometry) {
    super(aStyleSupport, aZone, getGeodeticBounds(aZone), aCacheGeometry);
    upsGrid = aZone;
    fBounds = computeWorldBounds(aZone);
  }

  /**
   * Transforms the zone's geodetic cap (84 to 90 north, or -90 to -80 south) into UPS grid bounds;
   * a transformation failure surfaces as a RuntimeException from the constructor.
   */
  private static ILcdBounds computeWorldBounds(final TLcdUPSGrid aGrid) {
    TLcdGeodeticReference geodetic = new TLcdGeodeticReference(aGrid.getGeodeticDatum());
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(geodetic, aGrid);
    ILcd3DEditableBounds upsBounds = new TLcdXYZBounds();
    try {
      TLcdLonLatBounds geodeticBounds = aGrid.isNorthPole() ?
                                        new TLcdLonLatBounds(0.0, 84, 360, 6) :
                                        new TLcdLonLatBounds(0.0, -90, 360, 10);
      transformation.sourceBounds2destinationSFCT(geodeticBounds, upsBounds);
      return upsBounds;
    } catch (TLcdNoBoundsException e) {
      throw new RuntimeException("Could not calculate world bounds", e);
    }
  }

  /**
   * Returns the geodetic bounds around the pole of the given UPS grid, slightly larger than the UPS zone.
   *
   * @param aGrid the north or south pole ups reference
   * @return the UPS related geographic bounds
   */
  private static ILcdBounds getGeodeticBounds(TLcdUPSGrid aGrid) {
    // North gives latitudes 82 to 90 and south gives -90 to -78, each two degrees beyond the zone
    // edge at 84 or -80.
    return aGrid.isNorthPole() ? new TLcdLonLatBounds(0.0, 82, 360, 8) :
           new TLcdLonLatBounds(0.0, -90, 360, 12);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return upsGrid;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  protected void addGridSegments(ILcdBounds aGridBounds, int aStepSize, boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT) {
    addUPSGridSegments(
        upsGrid, aGridBounds, aStepSize, aOnlyGivenStepSize,
        aGridDataSFCT
    );

  }

  private static void addUPSGridSegments(TLcdUPSGrid aGrid, ILcdBounds aBounds, int aStepSize, boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT) {
    boolean north = aGrid.isNorthPole();
    TLcdLonLatPoint llp_pole = new TLcdLonLatPoint(0, north ? 90 : -90);
    TLcdXYPoint xyp_pole = new TLcdXYPoint();
    try {
      //get grid coordinate of the pole
      TLcdGridReferenceUtil grid_reference_util = new TLcdGridReferenceUtil();
      grid_reference_util.setGridReference(aGrid);
      grid_reference_util.lonlatheight2gridSFCT(llp_pole, xyp_pole);
      //get grid coordinate of a point on the zone boundary latitude
      TLcdLonLatPoint llp_84 = new TLcdLonLatPoint(0, north ? 84 : -80);
      TLcdXYPoint xyp_84 = new TLcdXYPoint();
      grid_reference_util.lonlatheight2gridSFCT(llp_84, xyp_84);
      double radius = TLcdCartesian.distance2D(xyp_84, xyp_pole);
      //offsets of the bounds relative to the pole, in grid steps
      double delta_min_x = aBounds.getLocation().getX() - xyp_pole.getX();
      double delta_max_x = aBounds.getLocation().getX() + aBounds.getWidth() - xyp_pole.getX();
      double delta_min_y = aBounds.getLocation().getY() - xyp_pole.getY();
      double delta_max_y = aBounds.getLocation().getY() + aBounds.getHeight() - xyp_pole.getY();
      int n_min_x = (int) Math.floor(delta_min_x / aStepSize);
      int n_max_x = (int) Math.ceil(delta_max_x / aStepSize);
      int n_min_y = (int) Math.floor(delta_min_y / aStepSize);
      int n_max_y = (int) Math.ceil(delta_max_y / aStepSize);
      //step over all vertical grid lines, clipped to the circle around the pole
      for (int i = n_min_x; i <= n_max_x; i++) {
        int dx = i * aStepSize;
        // t is radius squared minus the offset squared; a negative value means the line lies
        // entirely outside the circle.
        double t = (radius * radius) - ((double) dx * dx);
        if (t < 0.0) {
          continue;
        }
        double dy = Math.sqrt(t);
        int gridLevel = gridLevelOf(dx);
        // gridLevelOf is applied to the offset from the pole; for example, at step 1000 an offset
        // of 2000 is kept but 10000 is skipped because it belongs to the 10000 level.
        if (aOnlyGivenStepSize && gridLevel != aStepSize) {
          continue;
        }
        // nl is the number of steps needed to reach the circle edge; n1 and n2 clip that range to
        // the requested bounds.
        int nl = (int) Math.ceil(dy / aStepSize);
        int n1 = Math.max(n_min_y, -nl);
        int n2 = Math.min(n_max_y, nl);
        if (n1 < n2) {
          // The line starts at whichever is later, the first step or the circle edge at -dy. It
          // ends at the circle edge when step n2 lies past dy, otherwise at step n2.
          double y1 = xyp_pole.getY() + Math.max(n1 * aStepSize, -dy);
          double y2 = xyp_pole.getY() + (n2 - 1) * aStepSize + (n2 * aStepSize > dy ? Math.abs(dy - (n2 - 1) * aStepSize) : aStepSize);
          double x = xyp_pole.getX() + dx;
          double prevY = y1;
          // Splits the line at every step crossing strictly inside (y1, y2), so segments end at
          // grid intersections; the final addGridSegment closes the last piece up to y2.
          for (int j = 0; j <= n2 - n1; j++) {
            double y = xyp_pole.getY() + (j + n1) * aStepSize;
            if (y1 < y && y < y2) {
              aGridDataSFCT.addGridSegment(x, prevY, x, y);
              prevY = y;
            }
          }
          aGridDataSFCT.addGridSegment(x, prevY, x, y2);
        }
      }
      //step over all horizontal grid lines, clipped to the circle around the pole
      for (int i = n_min_y; i <= n_max_y; i++) {
        int dy = i * aStepSize;
        double t = (radius * radius) - ((double) dy * dy);
        if (t < 0.0) {
          continue;
        }
        double dx = Math.sqrt(t);
        int gridLevel = gridLevelOf(dy);
        if (aOnlyGivenStepSize && gridLevel != aStepSize) {
          continue;
        }
        int nl = (int) Math.ceil(dx / aStepSize);
        int n1 = Math.max(n_min_x, -nl);
        int n2 = Math.min(n_max_x, nl);
        if (n1 < n2) {
          double x1 = xyp_pole.getX() + Math.max(n1 * aStepSize, -dx);
          double x2 = xyp_pole.getX() + (n2 - 1) * aStepSize + (n2 * aStepSize > dx ? Math.abs(dx - (n2 - 1) * aStepSize) : aStepSize);
          double y = xyp_pole.getY() + dy;
          double prevX = x1;
          for (int j = 0; j <= n2 - n1; j++) {
            double x = xyp_pole.getX() + (j + n1) * aStepSize;
            if (x1 < x && x < x2) {
              aGridDataSFCT.addGridSegment(prevX, y, x, y);
              prevX = x;
            }
          }
          aGridDataSFCT.addGridSegment(prevX, y, x2, y);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // a point could not be converted to grid coordinates: nothing is added
      return;
    }
  }

  /**
   * Returns the largest power of ten from 1 to 1000000 that divides the coordinate. Zero gives
   * 1000000, and negative values behave the same since the remainder is still 0, so -30000 gives
   * 10000.
   */
  private static int gridLevelOf(int aLineCoordinate) {
    if (aLineCoordinate % 1000000 == 0) {
      return 1000000;
    } else if (aLineCoordinate % 100000 == 0) {
      return 100000;
    } else if (aLineCoordinate % 10000 == 0) {
      return 10000;
    } else if (aLineCoordinate % 1000 == 0) {
      return 1000;
    } else if (aLineCoordinate % 100 == 0) {
      return 100;
    } else if (aLineCoordinate % 10 == 0) {
      return 10;
    } else {
      return 1;
    }
  }

}
