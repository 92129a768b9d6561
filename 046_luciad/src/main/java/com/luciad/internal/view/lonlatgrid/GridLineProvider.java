/*
 * Builds the latitude/longitude grid lines for the current view. getScaleRange turns the surface's
 * computed scale into one ScaleRange, and createGridLines turns that range's spacing and the last
 * requested bounds into parallels and meridians. Each line is a GridLine whose points step once
 * per spacing and whose label value is its latitude or normalized longitude. When a spacing would
 * yield more than MAX_LINES lines, the provider retries with the range found just below the
 * current range's minimum scale. The reference is mutable state shared by these calls, and
 * setReference also invalidates the provider.
 */
package com.luciad.internal.view.lonlatgrid;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.reference.ScaleCalculator;
import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.levels.provider.AbstractModelProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.DatumReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.label.grid.GridLineType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class GridLineProvider extends AbstractModelProvider<ScaleRange> {

  /**
   * Cap on the combined meridian and parallel index spans before falling back to another range.
   */
  private static final int MAX_LINES = 1000;
  private final static double EPSILON = 1.0e-12;

  private final Collection<ScaleRange> scaleRanges = new TreeSet<>();
  /**
   * Returned by findScaleRange when the set is empty or its first range in iteration order already
   * exceeds the requested scale.
   */
  private final ScaleRange defaultRange = new ScaleRange(0, 30);
  private DatumReference reference;
  private final ILcdBounds bounds;

  public GridLineProvider(DatumReference aReference, final ILcdBounds aBounds, Collection<ScaleRange> aScaleRanges) {
    reference = aReference;
    bounds = aBounds;
    scaleRanges.addAll(aScaleRanges);
  }

  public void setReference(DatumReference aReference) {
    reference = aReference;
    invalidate();
  }

  public void setScaleRanges(Collection<ScaleRange> aScaleRanges) {
    scaleRanges.clear();
    scaleRanges.addAll(aScaleRanges);
  }

  public static Collection<ScaleRange> createDefaultScaleRanges() {
    Collection<ScaleRange> scaleRanges = new TreeSet<>();
    scaleRanges.add(new ScaleRange(0.048, 1.0 / 60.0));
    scaleRanges.add(new ScaleRange(0.024, 1.0 / 12.0));
    scaleRanges.add(new ScaleRange(0.012, 1. / 6.0));
    scaleRanges.add(new ScaleRange(0.006, .5));
    scaleRanges.add(new ScaleRange(0.0012, 1.0));
    scaleRanges.add(new ScaleRange(0.00036, 5.0));
    scaleRanges.add(new ScaleRange(7.2e-05, 10.0));
    scaleRanges.add(new ScaleRange(0.0, 30.0));
    return scaleRanges;
  }

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) reference;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getLevelCount(RenderSurface aSurface) {
    return 1;
  }

  public ScaleRange getScaleRange(RenderSurface aSurface) {
    final double range = ScaleCalculator.computeScale(aSurface, (ILcdModelReference) reference);
    return findScaleRange(range);
  }

  private ScaleRange findScaleRange(double aRange) {
    ScaleRange result = defaultRange;
    // Relies on the TreeSet's ordering. For example, with ranges whose getScale() values are 0,
    // 7.2e-05 and 0.00036 and an aRange of 0.0002, result becomes the 7.2e-05 range and the loop
    // stops at 0.00036.
    for (ScaleRange scaleRange : scaleRanges) {
      if (aRange < scaleRange.getScale()) {
        break;
      }
      result = scaleRange;
    }
    return result;
  }

  public boolean isReusable() {
    return false;
  }

  public boolean isVisible(ILcdBounds aBounds, RenderSurface aSurface) {
    return true;
  }

  public Collection<Object> createGridLines(ScaleRange aMapInfo, List<ILcdBounds> aBoundList, RenderSurface aSurface) {
    double fSpacing = aMapInfo.spacing;
    if (aBoundList.size() == 0) {
      return Collections.emptyList();
    }
    // Only the last bounds in the list is used. For example, spacing 10 and x from 3 to 47 give
    // fXBD1 0 and fXBD2 5, so six meridians from 0 to 50.
    ILcdBounds bounds = aBoundList.get(aBoundList.size() - 1);
    int fYBD1 = (int) Math.floor(bounds.getLocation().getY() / fSpacing);
    int fYBD2 = (int) Math.ceil((bounds.getLocation().getY() + bounds.getHeight()) / fSpacing);
    int fXBD1 = (int) Math.floor(bounds.getLocation().getX() / fSpacing);
    int fXBD2 = (int) Math.ceil((bounds.getLocation().getX() + bounds.getWidth()) / fSpacing);

    // Too many lines for this spacing: fall back to the next coarser scale range.
    if (fXBD2 - fXBD1 + fYBD2 - fYBD1 > MAX_LINES) {
      // Look up the range that applies just below this range's minimum scale. If that yields the
      // same range, there is nothing else to try, so no lines are returned.
      ScaleRange r = findScaleRange(aMapInfo.minScale - 1e-05);
      if (r != aMapInfo) {
        return createGridLines(r, aBoundList, aSurface);
      } else {
        return Collections.emptyList();
      }
    }

    // Meridian end points stop at the poles; the longitude span is not clamped.
    double fTmpY1 = Math.max(-90, fYBD1 * fSpacing);
    double fTmpY2 = Math.min(90, fYBD2 * fSpacing);
    double fTmpX1 = fXBD1 * fSpacing;
    double fTmpX2 = fXBD2 * fSpacing;

    Collection<Object> objects = new ArrayList<>();
    ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();

    addParallels(fSpacing, fYBD1, fYBD2, fXBD1, fXBD2, fTmpX1, fTmpX2, ellipsoid, objects);
    addMeridians(fSpacing, fYBD1, fYBD2, fXBD1, fXBD2, fTmpY1, fTmpY2, ellipsoid, objects);

    return objects;
  }

  private void addParallels(double fSpacing, int fYBD1, int fYBD2, int fXBD1, int fXBD2, double fTmpX1, double fTmpX2, ILcdEllipsoid aEllipsoid, Collection<Object> aObjects) {
    for (int j = fYBD1; j <= fYBD2; ++j) {
      // Indices beyond the poles clamp to ±90 and repeat the pole line. Rounding removes
      // floating-point drift from j * fSpacing before it becomes the label value.
      double fTempPos = Math.max(-90, Math.min(90, j * fSpacing));
      fTempPos = roundCoordinate(fTempPos);
      ILcdPolyline shape = createLine(fTmpX1, fTempPos, fTmpX2, fTempPos, fXBD2 - fXBD1, GridLineType.PARALLEL, fTempPos, aEllipsoid);
      aObjects.add(shape);
    }
  }

  private void addMeridians(double fSpacing, int fYBD1, int fYBD2, int fXBD1, int fXBD2, double fTmpY1, double fTmpY2, ILcdEllipsoid aEllipsoid, Collection<Object> aObjects) {
    for (int i = fXBD1; i <= fXBD2; ++i) {
      double fTempPos = i * fSpacing;
      fTempPos = roundCoordinate(fTempPos);
      ILcdPolyline shape = createLine(fTempPos, fTmpY1, fTempPos, fTmpY2, fYBD2 - fYBD1, GridLineType.MERIDIAN, normalizeLongitude(fTempPos), aEllipsoid);
      aObjects.add(shape);

      //make sure the end points 180.0 and -180.0 are both present.
      if (Math.abs(fTempPos) == 180 && i != fXBD1 && i != fXBD2) {
        fTempPos = -fTempPos;
        shape = createLine(fTempPos, fTmpY1, fTempPos, fTmpY2, fYBD2 - fYBD1, GridLineType.MERIDIAN, normalizeLongitude(fTempPos), aEllipsoid);
        aObjects.add(shape);
      }
    }
  }

  private static double roundCoordinate(double coordinate) {
    // Snaps to the nearest multiple of EPSILON, 1e-12.
    return Math.round(coordinate / EPSILON) * EPSILON;
  }

  private double normalizeLongitude(double e) {
    // For example, 200 becomes (200 + 540) % 360 - 180 = -160. Values in [-180, 180] pass
    // unchanged, and inputs below -540 stay below -180 because Java's remainder keeps the sign.
    if (e > 180 || e < -180) {
      return (e + 180 + 360) % 360 - 180;
    } else {
      return e;
    }
  }

  private ILcdPolyline createLine(double aX1, double aY1, double aX2,
                                        double aY2, int aRank, GridLineType aType, double aLineloc, ILcdEllipsoid aEllipsoid) {
    GridLine line = new GridLine(aEllipsoid, aType, aLineloc);

    // aRank is the number of segments, one per spacing step. With aRank 0 the loop is skipped and
    // the line holds only the end point.
    double increment_X = (aX2 - aX1) / (double) aRank;
    double increment_Y = (aY2 - aY1) / (double) aRank;
    for (int index = 0; index < aRank; index++) {
      // Intermediate points get normalized longitudes, while the final end point is inserted as
      // given.
      line.insert2DPoint(line.getPointCount(), normalizeLongitude(aX1), aY1);
      aX1 = aX1 + increment_X;
      aY1 = aY1 + increment_Y;
    }
    line.insert2DPoint(line.getPointCount(), aX2, aY2);
    return line;
  }
}
