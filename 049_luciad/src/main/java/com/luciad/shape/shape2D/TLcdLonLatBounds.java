package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p><code>TLcdLonLatBounds</code> implements a rectangular area, defined by a lower-left
 * corner ({@link #getLocation() location}), a {@link #getWidth() width} and a {@link #getHeight() height}.</p>
 * <p>The <code>location</code> of this object is interpreted as a (longitude/latitude) pair, as defined in
 * {@link com.luciad.shape.ILcdPoint}.</p>
 * <p>It is an axis-aligned rectangle and thus can not be rotated
 * with respect to the X-axis and the Y-axis.</p>
 * <h2>Definition of the location of the bounds</h2>
 * <p>The location of the bounds can be retrieved by calling {@link #getLocation()}.</p>
 * <p>The location is defined as the lower left point. If you increase the width, the new bounds will span
 * to the east. If you increase the height, the new bounds will span to the north.</p>
 * <h2>Normalization of the bounds</h2>
 * <ul>
 *   <li>When the width of the bounds exceeds 360 degrees, it will be clipped to a width of 360 degrees
 *   and its longitude will be set to -180 degrees.</li>
 *   <li>Given the latitude for the location, the height will be limited such that the bounds will
 *   not exceed 90 degrees latitude.</li>
 * </ul>
 *
 * @see com.luciad.shape.ILcdPoint
 */
public class TLcdLonLatBounds extends ALcd2DEditableBounds implements ILcd2DEditableBounds {

  static final long serialVersionUID = -2826800093684477558L;
  protected TLcdLonLatPoint fPoint;
  protected double fWidth;
  protected double fHeight;

  /**
   * Creates a TLcdLonLatBounds object with the specified position and size.
   * @param aLon the LON of the location of this TLcdLonLatBounds object, in degrees.
   * @param aLat the LAT of the location of this TLcdLonLatBounds object, in degrees.
   * @param aWidth the width of this TLcdLonLatBounds object, in degrees.
   * @param aHeight the height of this TLcdLonLatBounds object, in degrees.
   */
  public TLcdLonLatBounds(double aLon, double aLat, double aWidth, double aHeight) {
    // Width and height go through the setters so negative or oversized values are normalized from
    // the start.
    fPoint = new TLcdLonLatPoint(aLon, aLat);
    setWidth(aWidth);
    setHeight(aHeight);
  }

  /**
   * Creates an empty TLcdLonLatBounds object at coordinates (0,0) with size (0,0).
   * The bounds object is not defined.
   */
  public TLcdLonLatBounds() {
    this(0.0, 0.0, 0.0, 0.0);
    // The no-argument form first becomes defined through the setters, so it must be marked
    // undefined afterwards.
    setDefined(false);
  }

  /**
   * Creates a TLcdLonLatBounds object with the specified position and size.
   * @param aBounds the position and size of this TLcdLonLatBounds object. The width
   * and height are defined in degrees.
   * @see com.luciad.shape.ILcdBounds#getLocation()
   */
  public TLcdLonLatBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight());
    setDefined(aBounds.isDefined());
  }

  /**
   * Creates a TLcdLonLatBounds object with the specified position and size.
   * @param aPoint the position of this TLcdLonLatBounds object
   * @param aWidth the width of this TLcdLonLatBounds object, in degrees, expected to be positive.
   * @param aHeight the height of this TLcdLonLatBounds object, in degrees, expected to be positive.
   */
  public TLcdLonLatBounds(ILcdPoint aPoint, double aWidth, double aHeight) {
    this(aPoint.getX(), aPoint.getY(), aWidth, aHeight);
  }

  /**
   * Creates a TLcdLonLatBounds object with the specified position, and zero width and height
   * @param aPoint the position of this TLcdLonLatBounds object
   */
  public TLcdLonLatBounds(ILcdPoint aPoint) {
    this(aPoint, 0.0, 0.0);
  }

  @Override
  public final ILcdPoint getLocation() {
    return fPoint;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  @Override
  public void setWidth(double aWidth) {
    // A negative width moves the west edge west by that amount: location -10 with width -20
    // becomes location -30 with width 20.
    if (aWidth < 0) { // width can not be negative, adjust the location
      fPoint.translate2D(aWidth, 0.0);
      aWidth = -aWidth;
    }
    if (aWidth > 360) { // width can not be greater than 360 degrees, limit it to 360 degrees
      aWidth = 360;
      // A box wider than the globe is snapped to the full range from -180 regardless of its former
      // longitude.
      fPoint.move2D(-180.0, fPoint.getLat());
    }
    fWidth = aWidth;
    setDefined(true);
  }

  @Override
  public final double getHeight() {
    return fHeight;
  }

  @Override
  public void setHeight(double aHeight) {
    if (aHeight < 0) { // height can not be negative, adjust the location
      fPoint.translate2D(0.0, aHeight);
      aHeight = -aHeight;
    }
    // height must be capped at +90 degrees
    if (fPoint.getLat() + aHeight > 90.0) {
      aHeight = 90.0 - fPoint.getLat();
    }
    fHeight = aHeight;
    setDefined(true);
  }

  /**
   * Moves the location of this TLcdLonLatBounds object to the specified location,
   * expressed in degrees, while the width is left unchanged. The height is limited
   * such that the bounds do not exceed 90 degrees latitude.
   */
  @Override
  public void move2D(double aLon, double aLat) {
    fPoint.move2D(aLon, aLat);
    // Moving up shrinks the height to stay below 90, and moving back down does not restore it.
    if (fPoint.getY() + fHeight > 90.0) {
      fHeight = 90.0 - fPoint.getY();
    }
    setDefined(true);
  }

  /**
   * Returns an editable copy of these bounds.
   * @return an editable copy of these bounds
   */
  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    if (getClass().equals(TLcdLonLatBounds.class)) {
      return new TLcdLonLatBounds(this);
    } else {
      return (ILcd2DEditableBounds) clone();
    }
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(this);
  }

  @Override
  public Object clone() {
    TLcdLonLatBounds bounds = (TLcdLonLatBounds) super.clone();
    bounds.fPoint = (TLcdLonLatPoint) fPoint.clone();
    return bounds;
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    double lon1 = fPoint.getX();
    double lat1 = fPoint.getY();

    // A point west of the location is tested against the part that wraps past 180, shifted back by
    // 360; all edges allow a 1e-6 tolerance.
    return isDefined() &&
           (aLat >= lat1 - 0.000001 && aLat <= lat1 + fHeight + 0.000001) &&
           (aLon >= lon1 - 0.000001 ? aLon <= lon1 + fWidth + 0.000001 : aLon <= (lon1 + fWidth) - 360 + 0.000001);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    double lon1 = fPoint.getX();
    double lat1 = fPoint.getY();

    return isDefined() &&
           // Check on lat. They are both -90 to +90, there is no 360 shift necessary.
           !(aLat > lat1 + getHeight() + 0.000001) &&
           !(aLat + aHeight < lat1 - 0.000001) &&
           (
               // check on lon. First normal case.
               (!(aLon > lon1 + fWidth + 0.000001) && !(aLon + aWidth < lon1 - 0.000001)) ||
               // check on lon. Again 360 shift of width.
               !(aLon > lon1 + fWidth + 0.000001 - 360) ||
               !(aLon + aWidth < lon1 - 0.000001 + 360));
  }

  @Override
  public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
    double lon1 = fPoint.getX();
    double lat1 = fPoint.getY();

    // A full 360-degree width contains any longitude range, skipping the wrap tests.
    return
        isDefined() &&
        aLat >= lat1 - 0.000001 &&
        aLat + aHeight <= lat1 + getHeight() + 0.000001 &&
        (fWidth >= 360 ||
         (aLon >= lon1 - 0.000001) &&
         (aLon + aWidth <= lon1 + fWidth + 0.000001) ||
         (aLon + aWidth <= lon1 - 360 + fWidth + 0.000001));
  }

  @Override
  public void setTo2DIntersection(double aLon, double aLat, double aWidth, double aHeight) {
    // Keep track of isDefined, as the setters below mark the bounds as defined.
    boolean isDefined = isDefined();
    // Calculate new bounds as the intersection of both bounds.
    aLon = TLcdLonLatCoord.normalizeLon(aLon);
    double lon = fPoint.getX();
    double lat = fPoint.getY();
    double lon1_max = lon + fWidth;
    double lon2_max = aLon + aWidth;
    double lon_min = lon1_max < lon2_max ? lon1_max : lon2_max;
    double width;

    // Each case compares the direct overlap with one where the eastern box is shifted by 360 to
    // catch overlaps across the 180 meridian.
    if (lon < aLon) {
      width = lon_min - aLon;
      lon2_max -= 360;

      double width_shifted = (lon1_max < lon2_max ? lon1_max : lon2_max) - lon;

      if (width < 0) {
        width = width_shifted;
      } else if (width_shifted < 0) {
        lon = aLon;
      } else if (fWidth < aWidth) {
        width = fWidth;
      } else {
        lon = aLon;
        width = aWidth;
      }
    } else {
      width = lon_min - lon;
      lon1_max -= 360;
      double width_shifted = (lon1_max < lon2_max ? lon1_max : lon2_max) - aLon;

      if (width < 0) {
        lon = aLon;
        width = width_shifted;
      } else if (width_shifted < 0) {
        // keep the values as they are
      } else if (fWidth < aWidth) {
        width = fWidth;
      } else {
        lon = aLon;
        width = aWidth;
      }
    }

    double lat1_max = lat + fHeight;
    double lat2_max = aLat + aHeight;

    if (lat < aLat) {
      lat = aLat;
    }

    double height = (lat1_max < lat2_max ? lat1_max : lat2_max) - lat;

    // An empty overlap collapses to zero size and marks the bounds undefined.
    if (width < 0 || height < 0) {
      width = 0;
      height = 0;
      isDefined = false;
    }

    // Apply changes.
    move2D(lon, lat);
    setWidth(width);
    setHeight(height);
    setDefined(isDefined);
  }

  @Override
  public void setTo2DUnion(double aLon, double aLat, double aWidth, double aHeight) {
    // Undefined bounds have no extent to merge, so the union is just the given box.
    if (!isDefined()) {
      move2D(aLon, aLat);
      setWidth(aWidth);
      setHeight(aHeight);
      return;
    }

    // Calculate new bounds as the union of both bounds.
    aLon = TLcdLonLatCoord.normalizeLon(aLon);
    double lon = fPoint.getX();
    double lat = fPoint.getY();
    double lon1_max = lon + fWidth;
    double lon2_max = aLon + aWidth;
    double lon_max = lon1_max > lon2_max ? lon1_max : lon2_max;
    double width;

    // Of the two ways to join the ranges, direct or across the 180 meridian, the narrower one is
    // chosen.
    if (lon < aLon) {
      width = lon_max - lon;
      lon1_max += 360;

      double width_shifted = (lon1_max > lon2_max ? lon1_max : lon2_max) - aLon;
      if (width_shifted < width) {
        lon = aLon;
        width = width_shifted;
      }
    } else {
      width = lon_max - aLon;
      lon2_max += 360;

      double width_shifted = (lon1_max > lon2_max ? lon1_max : lon2_max) - lon;
      if (width_shifted < width) {
        width = width_shifted;
      } else {
        lon = aLon;
      }
    }
    // A union within 1e-6 of a full turn is snapped to the whole range from -180 to 180.
    if (width >= (360 - 0.000001)) {
      lon = -180;
      width = 360;
    }

    double lat1_max = lat + fHeight;
    double lat2_max = aLat + aHeight;

    if (lat > aLat) {
      lat = aLat;
    }

    double height = (lat1_max > lat2_max ? lat1_max : lat2_max) - lat;

    // Apply changes.
    move2D(lon, lat);
    setWidth(width);
    setHeight(height);
  }

}
