/*
 * Represents an axis-aligned rectangle, either in plain coordinates or in geodetic longitude and
 * latitude, where a longitude range may cross the antimeridian (east <= west). Containment,
 * interaction and intersection tests handle four combinations: each operand either wraps or does
 * not, always checking latitude first. Intersections can yield a single range or, through an array
 * holder filled by intersectSplit and intersectWrapped, two ranges on either side of the seam.
 * Edge sampling and clamping helpers respect the wrap when stepping or measuring longitudes.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodeticPoint;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.util.AngleNormalizer;

public class GeodeticBounds
extends AbstractBounds {


  /**
   * Degrees when geodetic, plain coordinates otherwise; these are assigned only by the
   * constructors.
   */
  private double west;
  private double south;
  private double east;
  private double north;
  private final boolean geodetic;


  // True when a geodetic longitude range crosses over, i.e. east <= west.
  private boolean wrapping;


  /**
   * Built on the first getLocation call; nothing changes the edges afterwards, so the cached point
   * stays valid.
   */
  private ILcdPoint cachedLocation;


  /**
   * West and east must already be normalized when geodetic. When geodetic, passing west == east
   * builds a full-globe wrapping range, not an empty one.
   */
  public GeodeticBounds(double aWest, double aSouth, double anEast, double aNorth, boolean aGeodetic) {
    if (!aGeodetic && anEast < aWest) {
      throw new IllegalArgumentException("Non-geodetic bounds must not wrap around");
    }
    if (aGeodetic && (anEast < -180 || anEast > 180)) {
      throw new IllegalArgumentException("Un-normalized longitude: " + anEast);
    }
    if (aGeodetic && (aWest < -180 || aWest > 180)) {
      throw new IllegalArgumentException("Un-normalized longitude: " + aWest);
    }

    this.west = aWest;
    this.south = aSouth;
    this.east = anEast;
    this.north = aNorth;
    this.geodetic = aGeodetic;
    // Equal geodetic edges count as wrapping, so -180..-180 has width 360, not 0.
    this.wrapping = aGeodetic && isWrappingRange(west, east);
  }


  public boolean isDefined() {
    return true;
  }


  public static boolean isWrappingRange(double aWest, double anEast) {
    return anEast <= aWest;
  }


  /**
   * Copies the wrapping flag as it stands, so a flag cleared by the zero-width rule below carries
   * over.
   */
  public GeodeticBounds(GeodeticBounds originalBounds) {
    this.west = originalBounds.west;
    this.south = originalBounds.south;
    this.east = originalBounds.east;
    this.north = originalBounds.north;
    this.geodetic = originalBounds.geodetic;
    this.wrapping = originalBounds.wrapping;
  }


  public GeodeticBounds(ILcdBounds aBounds, boolean aGeodetic) {
    this(extractWest(aBounds, aGeodetic),
         extractSouth(aBounds, aGeodetic),
         extractEast(aBounds, aGeodetic),
         extractNorth(aBounds, aGeodetic),
         aGeodetic);
    // A zero-width input would otherwise become a full globe: location x 10 with width 0 yields
    // west = east = 10, which the delegated constructor marks as wrapping. Clearing the flag keeps
    // the width at 0.
    if (aBounds.getWidth() == 0) {



      wrapping = false;
    }
  }

  /**
   * The extract helpers take the edges of an existing GeodeticBounds unchanged; any other bounds
   * has its edges computed from location and size, normalised only when geodetic.
   */
  private static double extractWest(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof GeodeticBounds) {
      return ((GeodeticBounds) aBounds).getWest();
    } else {
      double west = aBounds.getLocation().getX();
      return aGeodetic ? AngleNormalizer.normalizeLongitude(west) : west;
    }
  }

  private static double extractSouth(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof GeodeticBounds) {
      return ((GeodeticBounds) aBounds).getSouth();
    } else {
      double south = aBounds.getLocation().getY();
      return aGeodetic ? AngleNormalizer.normalizeLatitude(south) : south;
    }
  }

  private static double extractEast(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof GeodeticBounds) {
      return ((GeodeticBounds) aBounds).getEast();
    } else {
      // For geodetic bounds the east edge is normalised after adding the width. West 170 with
      // width 20 can therefore end up east of the antimeridian, which makes the range wrap.
      double east = aBounds.getLocation().getX() + aBounds.getWidth();
      return aGeodetic ? AngleNormalizer.normalizeLongitude(east) : east;
    }
  }

  private static double extractNorth(ILcdBounds aBounds, boolean aGeodetic) {
    if (aBounds instanceof GeodeticBounds) {
      return ((GeodeticBounds) aBounds).getNorth();
    } else {
      double north = aBounds.getLocation().getY() + aBounds.getHeight();
      return aGeodetic ? AngleNormalizer.normalizeLatitude(north) : north;
    }
  }


  public double getWest() {
    return west;
  }


  public double getSouth() {
    return south;
  }


  public double getEast() {
    return east;
  }


  public double getNorth() {
    return north;
  }


  @Override
  public ILcdPoint getLocation() {
    if (cachedLocation == null) {
      cachedLocation = geodetic ? new GeodeticPoint(west, south) : new ViewPoint(west, south);
    }
    return cachedLocation;
  }


  /**
   * A wrapping range spans the seam. For west 170 and east -170, the width is 360 - 340 = 20;
   * equal edges give 360.
   */
  @Override
  public double getWidth() {
    return wrapping ? 360 - (west - east) : (east - west);
  }


  @Override
  public double getHeight() {
    return (north - south);
  }


  @Override
  public double getDepth() {
    return 0;
  }


  @Override
  public boolean contains2D(double aLon, double aLat) {

    // Normalises only the longitude, and only for geodetic bounds; both tests include the edges.
    return containsLongitude(geodetic ? AngleNormalizer.normalizeLongitude(aLon) : aLon) &&
           containsLatitude(aLat);
  }


  public boolean containsLatitude(double aLat) {
    return aLat >= south &&
           aLat <= north;
  }


  public boolean containsLongitude(double aLon) {
    return inLongitudeRange(aLon, west, east, wrapping);
  }


  /**
   * A wrapping range covers start..180 together with -180..end, so one of the two comparisons is
   * enough; a plain range needs both. Edges count as inside.
   */
  public static boolean inLongitudeRange(double aValue, double aStart, double anEnd, boolean aWrapping) {
    return aWrapping ? (aValue >= aStart || aValue <= anEnd) : (aValue >= aStart && aValue <= anEnd);
  }


  /**
   * Like containsLongitude but rejects an exact match with either edge; intersectWrapped uses this
   * to decide whether a range's edge cuts strictly inside another range.
   */
  public boolean containsLongitudeExclusive(double aLon) {
    return !isLongitudeEdge(aLon) && containsLongitude(aLon);
  }


  private boolean isLongitudeEdge(double aLon) {
    return aLon == west || aLon == east;
  }


  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    if (aBounds instanceof GeodeticBounds) {
      return containsBounds((GeodeticBounds) aBounds);
    }
    return super.contains2D(aBounds);
  }

  private boolean containsBounds(GeodeticBounds aBounds) {
    return containsRect(aBounds.getWest(), aBounds.getSouth(), aBounds.getEast(), aBounds.getNorth());
  }


  public boolean contains2D(double aWestLon, double aSouthLat, double aWidth, double aHeight) {
    return containsRect(geodetic ? AngleNormalizer.normalizeLongitude(aWestLon) : aWestLon,
                        aSouthLat,
                        geodetic ? AngleNormalizer.normalizeLongitude(aWestLon + aWidth) : aWestLon + aWidth,
                        aSouthLat + aHeight);
  }


  /**
   * Latitude must fit first. If either range wraps, both ends of the candidate must lie inside
   * this range. A wrapping candidate then fits a non-wrapping range only when that range is a full
   * globe. When this range wraps and the candidate does not, the candidate must stay on one side
   * of the seam.
   */
  private boolean containsRect(double aWestLon, double aSouthLat, double anEastLon, double aNorthLat) {
    if (!(aSouthLat >= south && aNorthLat <= north)) {
      return false;
    }


    if (geodetic && (wrapping || isWrappingRange(aWestLon, anEastLon))) {

      if (!containsLongitude(aWestLon) || !containsLongitude(anEastLon)) {
        return false;
      }

      if (!wrapping) {

        return isFullGlobe();
      } else {

        if (!isWrappingRange(aWestLon, anEastLon)) {


          // For this range 170..-170, a candidate 175..178 has both ends at or above west and
          // fits. A candidate from -175 to 175 has both ends inside but crosses the uncovered
          // middle, so it fails.
          return isFullGlobe() || (aWestLon <= east && anEastLon <= east) || (aWestLon >= west && anEastLon >= west);
        } else {
          return true;
        }
      }
    } else {

      return aWestLon >= west && anEastLon <= east;
    }
  }


  @Override
  public boolean interacts2D(ILcdBounds aBounds) {
    if (aBounds instanceof GeodeticBounds) {
      return interactsBounds((GeodeticBounds) aBounds);
    }
    return super.interacts2D(aBounds);
  }


  public boolean interactsBounds(GeodeticBounds aBounds) {
    return interactsRect(aBounds.getWest(), aBounds.getSouth(), aBounds.getEast(), aBounds.getNorth());
  }


  @Override
  public boolean interacts2D(double aWestLon, double aSouthLat, double aWidth, double aHeight) {
    return interactsRect(geodetic ? AngleNormalizer.normalizeLongitude(aWestLon) : aWestLon,
                         aSouthLat,
                         geodetic ? AngleNormalizer.normalizeLongitude(aWestLon + aWidth) : aWestLon + aWidth,
                         aSouthLat + aHeight);
  }


  /**
   * Latitude edges that merely touch still count as interacting.
   */
  private boolean interactsRect(double aWestLon, double aSouthLat, double anEastLon, double aNorthLat) {
    if (!(aSouthLat <= north && aNorthLat >= south)) {
      return false;
    }
    if (geodetic) {
      boolean b = isWrappingRange(aWestLon, anEastLon);
      if (wrapping && b) {
        return true;
      }
      if (!wrapping && !b) {
        return aWestLon <= east && anEastLon >= west;
      }
      // When exactly one range wraps, the check reads the same whichever side wraps: the ranges
      // meet if the candidate's west is at or before this east, or its east is at or after this
      // west.
      return aWestLon <= east || anEastLon >= west;
    }
    return aWestLon <= east && anEastLon >= west;
  }


  @Override
  public ViewGeometry cloneAs2DEditableBounds() {
    return CoverageLookup.create2DShapeFromFlag(geodetic, this);
  }


  @Override
  public ModelShape cloneAs3DEditableBounds() {
    return CoverageLookup.createBoundsFromFlag(geodetic, this);
  }


  public boolean isGeodetic() {
    return geodetic;
  }


  public boolean isWrapping() {
    return wrapping;
  }


  public boolean isFullGlobe() {
    return (wrapping && west == east) ||
           (geodetic && west == -180 && east == 180);
  }


  /**
   * Returns one range or null; a two-part overlap around the seam also yields null here, because
   * no holder is passed.
   */
  public GeodeticBounds intersect(GeodeticBounds aOtherBounds) {
    return intersectInternal(aOtherBounds, false, null);
  }


  /**
   * Non-geodetic bounds give at most one piece. Geodetic bounds give one piece, the two pieces
   * stored by the helpers, or null when nothing overlaps.
   */
  public GeodeticBounds[] splitIntersection(GeodeticBounds aOtherBounds, boolean anUseFullGlobe) {
    if (!isGeodetic()) {
      GeodeticBounds intersection = intersect(aOtherBounds);
      return intersection == null ? null : new GeodeticBounds[]{intersection};
    } else {
      GeodeticBounds[][] splitIntersectionHolder = new GeodeticBounds[1][];
      GeodeticBounds intersection = intersectInternal(aOtherBounds, anUseFullGlobe, splitIntersectionHolder);
      if (intersection != null) {
        return new GeodeticBounds[]{intersection};
      } else {
        return splitIntersectionHolder[0] != null ? splitIntersectionHolder[0] : null;
      }
    }
  }


  /**
   * When one range contains the other, the contained instance itself is returned, not a copy. With
   * anUseFullGlobe set, a full-globe container is routed through intersectWrapped so that the
   * result may be split at the seam.
   */
  private GeodeticBounds intersectInternal(GeodeticBounds aOtherBounds, boolean anUseFullGlobe, GeodeticBounds[][] aSplitIntersection) {

    if (containsBounds(aOtherBounds)) {
      if (anUseFullGlobe && isFullGlobe()) {
        return intersectWrapped(aOtherBounds, this, aOtherBounds.getSouth(), aOtherBounds.getNorth(), anUseFullGlobe, aSplitIntersection);
      }
      return aOtherBounds;
    }

    if (aOtherBounds.containsBounds(this)) {
      if (anUseFullGlobe && aOtherBounds.isFullGlobe()) {
        return intersectWrapped(this, aOtherBounds, getSouth(), getNorth(), anUseFullGlobe, aSplitIntersection);
      }
      return this;
    }


    double south = Math.max(this.south, aOtherBounds.south);
    double north = Math.min(this.north, aOtherBounds.north);
    // Strict comparison: ranges that only touch in latitude give null.
    if (!(south < north)) {
      return null;
    }


    if (geodetic && (wrapping || aOtherBounds.wrapping)) {


      if (!wrapping) {

        return intersectSplit(this, aOtherBounds, south, north, anUseFullGlobe, aSplitIntersection);
      } else if (!aOtherBounds.wrapping) {

        return intersectSplit(aOtherBounds, this, south, north, anUseFullGlobe, aSplitIntersection);
      } else {


        // Both ranges contain the seam, so their overlap is a single wrapping range from the
        // larger west to the smaller east.
        double west = Math.max(this.west, aOtherBounds.west);
        double east = Math.min(this.east, aOtherBounds.east);
        return new GeodeticBounds(west, south, east, north, true);
      }
    } else {

      double west = Math.max(this.west, aOtherBounds.west);
      double east = Math.min(this.east, aOtherBounds.east);


      // Strict again: ranges sharing only a longitude edge give null.
      if (!(west < east)) {
        return null;
      }
      return new GeodeticBounds(west, south, east, north, geodetic);
    }
  }


  /**
   * A full-globe operand is delegated to intersectWrapped. The other operand goes first there, and
   * its own limits are kept.
   */
  private static GeodeticBounds intersectSplit(GeodeticBounds aWrappingBounds, GeodeticBounds aNonWrappingBounds, double aSouth, double aNorth, boolean anUseFullGlobe, GeodeticBounds[][] aSplitIntersection) {
    if (aNonWrappingBounds.isFullGlobe()) {
      return intersectWrapped(aWrappingBounds, aNonWrappingBounds, aSouth, aNorth, anUseFullGlobe, aSplitIntersection);
    }

    if (aWrappingBounds.isFullGlobe()) {
      return intersectWrapped(aNonWrappingBounds, aWrappingBounds, aSouth, aNorth, anUseFullGlobe, aSplitIntersection);
    }


    // The ranges overlap on both sides, so the intersection consists of two parts.
    if (aNonWrappingBounds.west <= aWrappingBounds.east && aNonWrappingBounds.east >= aWrappingBounds.west) {

      // For a wrapping range 170..-170 and a plain range -175..175, the pieces are -175..-170 and
      // 170..175. Without a holder the pieces are dropped, and only the null return remains.
      if (aSplitIntersection != null) {
        aSplitIntersection[0] = new GeodeticBounds[]{new GeodeticBounds(aNonWrappingBounds.west, aSouth, aWrappingBounds.east, aNorth, true), new GeodeticBounds(aWrappingBounds.west, aSouth, aNonWrappingBounds.east, aNorth, true)};
      }
      return null;
    }


    double west;
    double east;

    // Otherwise the result lies on one side of the seam, chosen by where the plain range starts; a
    // computed pair that would wrap gives null.
    if (aNonWrappingBounds.west <= aWrappingBounds.east) {

      west = Math.max(aWrappingBounds.west, aNonWrappingBounds.west);
      east = aWrappingBounds.east;
    } else {

      west = aWrappingBounds.west;
      east = Math.min(aWrappingBounds.east, aNonWrappingBounds.east);
    }

    if (isWrappingRange(west, east)) {
      return null;
    }
    return new GeodeticBounds(west, aSouth, east, aNorth, true);
  }


  /**
   * With anUseFullGlobe set, an edge of the second range that lies strictly inside the first
   * splits the result at that edge, or at ±180 when the second does not wrap. The method then
   * returns null even if no holder is given. In every other case it returns a fresh range with the
   * first range's longitudes and the given latitudes.
   */
  private static GeodeticBounds intersectWrapped(GeodeticBounds aWrappingBounds, GeodeticBounds aNonWrappingBounds, double aSouth, double aNorth, boolean anUseFullGlobe, GeodeticBounds[][] aSplitIntersection) {

    if (anUseFullGlobe && (aWrappingBounds.containsLongitudeExclusive(aNonWrappingBounds.west) ||
                           aWrappingBounds.containsLongitudeExclusive(aNonWrappingBounds.east))) {


      if (aSplitIntersection != null) {
        double eastEdge, westEdge;
        if (aNonWrappingBounds.isWrapping()) {
          eastEdge = westEdge = aNonWrappingBounds.west;
        } else {
          eastEdge = 180;
          westEdge = -180;
        }

        aSplitIntersection[0] = new GeodeticBounds[]{new GeodeticBounds(aWrappingBounds.west, aSouth, eastEdge, aNorth, true),
                                                     new GeodeticBounds(westEdge, aSouth, aWrappingBounds.east, aNorth, true)};
      }
      return null;
    }


    return new GeodeticBounds(aWrappingBounds.west, aSouth, aWrappingBounds.east, aNorth, true);
  }


  /**
   * The first and last ticks return the stored edges exactly, avoiding rounding. Steps in between
   * advance by the full width and are folded back past 180: west 170, width 20, tick 3 of 4 gives
   * 185, returned as -175.
   */
  public double longitudeAt(int aCurrentTick, int anIterations) {
    if (aCurrentTick == 0) {
      return getWest();
    }
    if (aCurrentTick == anIterations) {
      return getEast();
    }
    double longitude = getWest() + ((double) aCurrentTick / (double) anIterations) * getWidth();
    if (isGeodetic() && isWrapping() && longitude > 180.0) {

      longitude -= 360.0;
    }
    return longitude;
  }


  /**
   * Same endpoint rule as longitudeAt, with no folding, since latitude never wraps.
   */
  public double latitudeAt(int aCurrentTick, int anIterations) {
    if (aCurrentTick == 0) {
      return getSouth();
    }
    if (aCurrentTick == anIterations) {
      return getNorth();
    }
    return getSouth() + ((double) aCurrentTick / (double) anIterations) * getHeight();
  }


  /**
   * Outside geodetic longitudes snap to the nearer edge, measured along the shorter arc; ties go
   * to east. For edges 10..20 and longitude -170, the west distance is 180 and the east distance
   * is 190, folded to 170, so 20 is returned.
   */
  public double clampLongitude(double aLon) {
    if (containsLongitude(aLon)) {
      return aLon;
    }
    if (geodetic) {
      double westDistance = Math.abs(aLon - west);
      if (westDistance > 180) {
        westDistance = 360 - westDistance;
      }
      double eastDistance = Math.abs(aLon - east);
      if (eastDistance > 180) {
        eastDistance = 360 - eastDistance;
      }


      return (westDistance < eastDistance) ? west : east;
    }
    if (aLon > east) {
      return east;
    }
    if (aLon < west) {
      return west;
    }
    return aLon;
  }


  /**
   * Assumes south <= north; otherwise the result is always south.
   */
  public double clampLatitude(double aLat) {
    return Math.max(south, Math.min(north, aLat));
  }


  /**
   * Compares exact double edges and both flags, so two ranges covering the same area but with
   * different wrapping flags are not equal. Other bounds types fall back to the superclass
   * comparison.
   */
  @Override
  public boolean equals(Object anOther) {
    if (this == anOther) {
      return true;
    }

    if (anOther == null) {
      return false;
    }

    if (!(anOther instanceof GeodeticBounds)) {
      return super.equals(anOther);
    }

    GeodeticBounds other = (GeodeticBounds) anOther;

    if (west != other.west) return false;
    if (south != other.south) return false;
    if (east != other.east) return false;
    if (north != other.north) return false;
    if (geodetic != other.geodetic) return false;
    if (wrapping != other.wrapping) return false;

    return true;
  }


  @Override
  public String toString() {
    return "[(" + west + "," + south + "), (" + east + "," + north + ")]";
  }
}
