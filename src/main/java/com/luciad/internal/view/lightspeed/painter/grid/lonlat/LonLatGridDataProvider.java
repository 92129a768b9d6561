package com.luciad.internal.view.lightspeed.painter.grid.lonlat;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolyline;
import com.luciad.view.lightspeed.painter.grid.ILspLonLatGridLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Class providing a generated lon/lat grid.
 */
public class LonLatGridDataProvider extends ALinAdaptiveDataProvider<LonLatGridDataProvider.ScaleRange> {

  private static final int MAX_LINE_COUNT = 1000;
  private static final double ROUNDING_STEP = 1e-12d; //= round to 12 decimals

  private final ILcdModelReference fModelReference;
  private final ILcdBounds fBounds;
  private final Collection<ScaleRange> scaleRanges = new TreeSet<ScaleRange>();
  /**
   * Used when the scale is below every registered range, giving a 30 degree spacing.
   */
  private final ScaleRange fallbackScaleRange = new ScaleRange(0.0, 30);

  /**
   * Creates a new provider for a lon/lat grid with the given parameters.
   *
   * @param aModelReference the model reference to generate the grid for
   * @param aBounds         the bounds to generate the grid for
   * @param aScaleRanges    the scale ranges, the map of which is used to determine the spacing between grid lines
   */
  public LonLatGridDataProvider(ILcdModelReference aModelReference, ILcdBounds aBounds, Collection<ScaleRange> aScaleRanges) {
    fModelReference = aModelReference;
    fBounds = aBounds;
    scaleRanges.addAll(aScaleRanges);
  }

  public static Collection<ScaleRange> createScaleRanges() {

    Collection<ScaleRange> ranges = new TreeSet<ScaleRange>();
    ranges.add(new ScaleRange(0.048, 1.0 / 60.0D));
    ranges.add(new ScaleRange(0.024, 1.0 / 12.0D));
    ranges.add(new ScaleRange(0.012, 1.0 / 6.0D));
    ranges.add(new ScaleRange(0.006, 1.0 / 2.0D));
    ranges.add(new ScaleRange(0.0012, 1.0D));
    ranges.add(new ScaleRange(0.000336, 5.0D));
    ranges.add(new ScaleRange(0.0000672, 10.0D));
    ranges.add(new ScaleRange(0.0, 30.0D));

    return ranges;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    return 1;
  }

  public ScaleRange getScaleRange(ILinViewContext aViewContext) {
    return findScaleRange(TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aViewContext, fModelReference));
  }

  /**
   * Ranges are iterated in ascending minScale order (TreeSet), so this returns the last range
   * whose minScale is at most the scale. A scale below all of them, or an empty set, yields the
   * fallback.
   */
  private ScaleRange findScaleRange(double scale) {
    ScaleRange appropriateSection = fallbackScaleRange;

    for (ScaleRange section : scaleRanges) {
      if (scale < section.getScale()) {
        break;
      }
      appropriateSection = section;
    }
    return appropriateSection;
  }

  public boolean shouldCalculateDataNeedsBounds() {
    return false;
  }

  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  public Collection<Object> createGridLines(ScaleRange aSpacing, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    double delta = aSpacing.spacing;

    if (aBounds.size() == 0) {
      return Collections.emptyList();
    }
    // bounds are assumed to be sorted on scale; the last one is used

    ILcdBounds bounds = aBounds.get(aBounds.size() - 1);

    // heuristics to prevent us from creating too many lines
    int startLatStep = (int) Math.floor(bounds.getLocation().getY() / delta);
    int stopLatStep = (int) Math.ceil((bounds.getLocation().getY() + bounds.getHeight()) / delta);
    int startLonStep = (int) Math.floor(bounds.getLocation().getX() / delta);
    int stopLonStep = (int) Math.ceil((bounds.getLocation().getX() + bounds.getWidth()) / delta);

    // Counts intervals, not lines: e.g. bounds x -10..10 with delta 1 gives 20 longitude steps
    // plus the latitude steps.
    int lineCount = (stopLonStep - startLonStep) + (stopLatStep - startLatStep);
    if (lineCount > MAX_LINE_COUNT) {
      // Asks for the range just below this one's minimum scale, which is the next coarser spacing.
      // If that is the same range (the coarsest one), no lines are drawn at all.
      ScaleRange lessDetailedSpacing = findScaleRange(aSpacing.minScale - (0.00001d));
      if (lessDetailedSpacing != aSpacing) {
        return createGridLines(lessDetailedSpacing, aBounds, aContext);
      } else {
        return Collections.emptyList();
      }
    }

    // Latitudes are clamped to the poles; longitudes are not, so they may run past +-180 and are
    // normalized per point later.
    double startLat = Math.max(-90.0, startLatStep * delta);
    double stopLat = Math.min(90.0, stopLatStep * delta);
    double startLon = startLonStep * delta;
    double stopLon = stopLonStep * delta;

    Collection<Object> lines = new ArrayList<Object>();
    addParallels(delta, startLatStep, stopLatStep, startLonStep, stopLonStep, startLon, stopLon, lines);
    addMeridians(delta, startLatStep, stopLatStep, startLonStep, stopLonStep, startLat, stopLat, lines);

    return lines;
  }

  private void addParallels(double aDelta, int aStartLatStep, int aStopLatStep, int aStartLonStep, int aStopLonStep, double aStartLon, double aStopLon, Collection<Object> aLinesSFCT) {
    for (int s = aStartLatStep; s <= aStopLatStep; s++) {
      // Rounding to 12 decimals keeps s * delta values like 3 * (1/60) from differing by tiny
      // float errors, so equal lines get equal degrees.
      double lat = roundCoordinate(Math.max(-90.0, Math.min(90.0, s * aDelta)));
      aLinesSFCT.add(createGridLine(aStartLon, lat, aStopLon, lat, aStopLonStep - aStartLonStep, ILspLonLatGridLine.Category.PARALLEL, lat));
    }
  }

  private void addMeridians(double aDelta, int aStartLatStep, int aStopLatStep, int aStartLonStep, int aStopLonStep, double aStartLat, double aStopLat, Collection<Object> aLinesSFCT) {
    for (int s = aStartLonStep; s <= aStopLonStep; s++) {
      double lon = roundCoordinate(s * aDelta);
      aLinesSFCT.add(createGridLine(lon, aStartLat, lon, aStopLat, aStopLatStep - aStartLatStep, ILspLonLatGridLine.Category.MERIDIAN, normalizeLongitude(lon)));
      // For 180 degrees: also add the opposite meridian if not at the edge of the bounds
      if (Math.abs(lon) == 180 && s != aStartLonStep && s != aStopLonStep) {
        lon = -lon;
        aLinesSFCT.add(createGridLine(lon, aStartLat, lon, aStopLat, aStopLatStep - aStartLatStep, ILspLonLatGridLine.Category.MERIDIAN, normalizeLongitude(lon)));
      }
    }
  }

  private static double roundCoordinate(double value) {
    return Math.round(value / ROUNDING_STEP) * ROUNDING_STEP;
  }

  /**
   * Normalizes the longitude angle between -180.0 and 180 degrees.
   *
   * @param aLon the longitude angle
   *
   * @return the normalized longitude
   */
  private double normalizeLongitude(double aLon) {
    if (aLon > 180.0 || aLon < -180.0) {
      // Wraps values outside [-180, 180] into that range, e.g. 190 becomes (190 + 540) % 360 - 180
      // = -170.
      return ((aLon + 180.0 + 360.0) % 360.0) - 180.0;
    }
    return aLon;
  }

  /**
   * Creates a new grid line between the given start and end point.
   *
   * @param aLon1     the longitude of the start point
   * @param aLat1     the latitude of the start point
   * @param aLon2     the longitude of the end point
   * @param aLat2     the latitude of the end point
   * @param aSteps    the interpolation steps between the start and end point
   * @param aCategory the category of the line
   * @param aDegrees  the degrees value of the line
   *
   * @return a polyline between the given start and end point
   */
  private ILcdPolyline createGridLine(double aLon1, double aLat1, double aLon2, double aLat2, int aSteps, ILspLonLatGridLine.Category aCategory, double aDegrees) {
    LonLatGridLine line = new LonLatGridLine(aCategory, aDegrees);
    // aSteps is zero when the bounds span no step, giving NaN increments; the loop is then skipped
    // and only the end point is added.
    double lonIncrement = (aLon2 - aLon1) / aSteps;
    double latIncrement = (aLat2 - aLat1) / aSteps;

    // Intermediate points are normalized but the final point is added as given, so the last point
    // may stay outside [-180, 180].
    for (int i = 0; i < aSteps; i++) {
      line.insert2DPoint(line.getPointCount(), normalizeLongitude(aLon1), aLat1);
      aLon1 += lonIncrement;
      aLat1 += latIncrement;
    }
    // Added separately so the end point is exact rather than accumulated from increments.
    line.insert2DPoint(line.getPointCount(), aLon2, aLat2);
    return line;
  }

  @Override
  public Collection<Object> calculateData(ScaleRange o, List<ILcdBounds> list, ILinViewContext context) {
    return createGridLines(o, list, context);
  }

  @Override
  public ScaleRange getScaleRangeIdentifier(ILinViewContext context) {
    return getScaleRange(context);
  }

  /**
   * A scale range: the minimum scale and the grid spacing used from that scale on.
   */
  public static class ScaleRange implements Comparable {
    private final double minScale;
    private final double spacing;

    public ScaleRange(double aMinScale, double aSpacing) {
      minScale = aMinScale;
      spacing = aSpacing;
    }

    /**
     * Ordering, equality and hash use only minScale, so two ranges with the same minimum scale but
     * a different spacing count as duplicates in a set.
     */
    public int compareScale(ScaleRange that) {
      return Double.compare(this.minScale, that.minScale);
    }

    public double getScale() {
      return minScale;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ScaleRange)) return false;

      ScaleRange section = (ScaleRange) o;

      return Double.compare(section.minScale, minScale) == 0;
    }

    @Override
    public int hashCode() {
      // Maps both zeros to 0 so that hash code does not split them; equality still uses
      // Double.compare, which tells +0.0 and -0.0 apart.
      long temp = minScale != +0.0d ? Double.doubleToLongBits(minScale) : 0L;
      int result = (int) (temp ^ (temp >>> 32));

      return result;
    }

    @Override
    public String toString() {
      return "ScaleRange{" +
             "fMinScale=" + minScale +
             ", fSpacing=" + spacing +
             '}';
    }

    @Override
    public int compareTo(Object o) {
      return compareScale((ScaleRange) o);
    }
  }

}
