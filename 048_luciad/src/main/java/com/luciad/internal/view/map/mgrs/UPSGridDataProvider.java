/*
 * Draws the MGRS grid lines for one UPS polar zone. The constructor gives the superclass the zone
 * as model reference and a lon/lat update area around the pole. It also projects the polar cap
 * into grid coordinates for getBounds. When the superclass asks for lines at a step, they are
 * computed as offsets from the projected pole, clipped to a circle around it and cut into
 * step-length segments.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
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

/**
 * Grid data provider for UPS lat/lon grids.
 */
class UPSGridDataProvider extends MGRSGridDataProvider {

  private final TLcdUPSGrid upsGrid;
  /**
   * Polar cap in UPS grid coordinates, computed once in the constructor.
   */
  private final ILcdBounds gridBounds;

  /**
   * Constructs a new UPSGridDataProvider.
   *
   * @param aZone            the UPS zone
   */
  public UPSGridDataProvider(TLcdUPSGrid aZone,
                             TLinScaleBasedStyleSupport<GridStyleTarget, ?> aStyleSupport,
                             TLinMGRSGridStyleTargetProvider aStyleTargetProvider, boolean aCacheGeometry) {

    super(aStyleSupport, aStyleTargetProvider, aZone, getLonLatBounds(aZone), aCacheGeometry);
    upsGrid = aZone;

    gridBounds = computeWorldBounds(aZone);
  }

  /**
   * Transforms the lon/lat cap, 84 to 90 degrees north or -90 to -80 south, from the zone's datum
   * into the zone; a cap that cannot be transformed becomes a RuntimeException.
   */
  private static ILcdBounds computeWorldBounds(TLcdUPSGrid aGrid) {
    TLcdGeodeticReference geodetic = new TLcdGeodeticReference(aGrid.getGeodeticDatum());
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(geodetic, aGrid);

    ILcd3DEditableBounds upsBounds = new TLcdXYZBounds();

    try {
      TLcdLonLatBounds geodeticBounds = aGrid.isNorthPole() ?
                                        new TLcdLonLatBounds(0,   84, 360, 6) :
                                        new TLcdLonLatBounds(0, -90, 360, 10);
      transformation.sourceBounds2destinationSFCT(geodeticBounds, upsBounds);
      return upsBounds;
    } catch (TLcdNoBoundsException e) {
      throw new RuntimeException("Could not calculate world bounds", e);
    }
  }

  /**
   * Update area for the superclass: 82 to 90 degrees north or -90 to -78 south, two degrees
   * further from the pole than the cap and the clipping circle.
   */
  private static ILcdBounds getLonLatBounds(TLcdUPSGrid aGrid) { //in lat/lon coordinates
    return aGrid.isNorthPole() ? new TLcdLonLatBounds(0, 82, 360, 8) :
           new TLcdLonLatBounds(0, -90, 360, 12);
  }


  @Override
  public ILcdModelReference getModelReference() {
    // calculateData and the scale lookup in the superclass use this zone.
    return upsGrid;
  }

  public ILcdBounds getBounds() {
    return gridBounds;
  }

  @Override
  protected void addGridLines(ILcdBounds aGridBounds, int aStepSize, boolean aOnlyGivenStepSize,
                              TLinMGRSGridData aGridDataSFCT) {
    addUpsGridLines(upsGrid, aGridBounds, aStepSize, aOnlyGivenStepSize, aGridDataSFCT);
  }

  /**
   * Lines lie on multiples of aStepSize counted from the pole, and n_min/n_max index the lines
   * that reach the bounds. Each line is clipped to a circle whose radius is the projected distance
   * from the pole to latitude 84 or -80 at longitude 0, then split where it crosses the other
   * lines. Example, radius 250,000, step 100,000: dx = 200,000 gives dy = 150,000 and nl = 2, so
   * y1 and y2 lie 150,000 below and above the pole, giving four segments that break at -100,000, 0
   * and 100,000.
   */
  private static void addUpsGridLines(TLcdUPSGrid aGrid, ILcdBounds aBounds, int aStepSize,
                                      boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT) {
    boolean north = aGrid.isNorthPole();
    TLcdLonLatPoint llp_pole = new TLcdLonLatPoint(0, (north ? 90 : -90));
    TLcdXYPoint xyp_pole = new TLcdXYPoint();
    // A TLcdOutOfBoundsException ends the method quietly, keeping any segments already added.
    try {
      TLcdGridReferenceUtil grid_reference_util = new TLcdGridReferenceUtil();
      grid_reference_util.setGridReference(aGrid);
      grid_reference_util.lonlatheight2gridSFCT(llp_pole, xyp_pole);
      // radius of the circle = distance from the pole to latitude 84 (north) or -80 (south)
      TLcdLonLatPoint llp_84 = new TLcdLonLatPoint(0,(north ? 84 : -80));
      TLcdXYPoint xyp_84 = new TLcdXYPoint();
      grid_reference_util.lonlatheight2gridSFCT(llp_84, xyp_84);
      double radius = TLcdCartesian.distance2D(xyp_84, xyp_pole);
      double delta_min_x = aBounds.getMinX() - xyp_pole.getX();
      double delta_max_x = aBounds.getMaxX() - xyp_pole.getX();
      double delta_min_y = aBounds.getMinY() - xyp_pole.getY();
      double delta_max_y = aBounds.getMaxY() - xyp_pole.getY();

      int n_min_x = (int) Math.floor(delta_min_x / aStepSize);
      int n_max_x = (int) Math.ceil(delta_max_x / aStepSize);
      int n_min_y = (int) Math.floor(delta_min_y / aStepSize);
      int n_max_y = (int) Math.ceil(delta_max_y / aStepSize);

      // calculate "vertical" lines
      for (int i = n_min_x; i <= n_max_x; i++) {
        int dx = i * aStepSize;
        // The cast to double keeps dx * dx from overflowing int; t below zero means the line
        // misses the circle.
        double t = radius * radius - (double) dx * dx;

        // no intersection with circle
        if (t < 0) continue;

        double dy = Math.sqrt(t);
        int gridLevel = gridLevelOf(dx);
        // With aOnlyGivenStepSize, lines that belong to a coarser level are left to that level,
        // e.g. dx = 0 is a 1,000,000 m line and is skipped at a 100,000 m step.
        if (aOnlyGivenStepSize && gridLevel != aStepSize) continue;

        int nl = (int) Math.ceil(dy / aStepSize);
        int n1 = Math.max(n_min_y, -nl);
        int n2 = Math.min(n_max_y, nl);
        // n1 >= n2 leaves no span inside both the bounds and the circle.
        if (n1 >= n2) continue;

        // The start is clipped to the circle; the end is the circle edge at dy when n2 steps would
        // pass it, otherwise n2 steps from the pole.
        double y1 = xyp_pole.getY() + Math.max(n1 * aStepSize, -dy);
        double y2 = xyp_pole.getY() + (n2 - 1) * aStepSize + ((n2 * aStepSize > dy) ? Math.abs(dy - (n2 - 1) * aStepSize) : aStepSize);

        double x = xyp_pole.getX() + dx;

        double prevY = y1;

        // Step positions strictly between y1 and y2 become breakpoints, so the line is emitted as
        // consecutive pieces ending at y2.
        for (int j = 0; j <= (n2 - n1); j++) {
          double y = xyp_pole.getY() + (j + n1) * aStepSize;
          if (y1 < y && y < y2) {
            aGridDataSFCT.addGridSegment(x, prevY, x, y);
            prevY = y;
          }
        }
        aGridDataSFCT.addGridSegment(x, prevY, x, y2);
      }

      // calculate "horizontal" lines
      for (int i = n_min_y; i <= n_max_y; i++) {
        // Same procedure with the axes swapped, for the horizontal lines.
        int dy = i * aStepSize;
        double t = radius * radius - (double) dy * dy;

        // no intersection with circle
        if (t < 0) continue;

        double dx = Math.sqrt(t);
        int gridLevel = gridLevelOf(dy);
        if (aOnlyGivenStepSize && gridLevel != aStepSize) continue;

        int nl = (int) Math.ceil(dx / aStepSize);
        int n1 = Math.max(n_min_x, -nl);
        int n2 = Math.min(n_max_x, nl);
        if (n1 >= n2) continue;

        double x1 = xyp_pole.getX() + Math.max(n1 * aStepSize, -dx);
        double x2 = xyp_pole.getX() + (n2 - 1) * aStepSize + ((n2 * aStepSize > dx) ? Math.abs(dx - (n2 - 1) * aStepSize) : aStepSize);

        double y = xyp_pole.getY() + dy;

        double prevX = x1;

        for (int j = 0; j <= (n2 - n1); j++) {
          double x = xyp_pole.getX() + (j + n1) * aStepSize;
          if (x1 < x && x < x2) {
            aGridDataSFCT.addGridSegment(prevX, y, x, y);
            prevX = x;
          }
        }
        aGridDataSFCT.addGridSegment(prevX, y, x2, y);
      }

    } catch (TLcdOutOfBoundsException e) {
      // do nothing
    }
  }

  /**
   * Returns the coarsest power of ten up to 1,000,000 that divides the offset: 2300 gives 100 and
   * 0 gives 1,000,000. Negative offsets give the same result as positive ones, since a zero
   * remainder does not depend on sign.
   */
  private static int gridLevelOf(int aLineCoordinate) {
    if (aLineCoordinate % 1000000 == 0) return 1000000;
    if (aLineCoordinate % 100000 == 0) return 100000;
    if (aLineCoordinate % 10000 == 0) return 10000;
    if (aLineCoordinate % 1000 == 0) return 1000;
    if (aLineCoordinate % 100 == 0) return 100;
    if (aLineCoordinate % 10 == 0) return 10;
    return 1;
  }

}
