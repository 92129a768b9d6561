/*
 * Implements a plate carrée style projection in which world x and y are just longitude and
 * latitude multiplied by two independent scale factors, with no use of the sphere radius. The
 * scale factors are the only mutable state: the setters fire a property change event, and
 * loadProperties and writePropertiesSFCT read and write them under the same key scheme. The
 * forward and inverse transforms, the world-bounds test and the bounds rectangle all scale the
 * ±180 by ±90 degree range by these factors.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * This class implements the Geodetic projection: the world x and y coordinates
 * are the longitude and latitude, each multiplied by a scale factor
 * (1 by default).
 */
public class TLcdGeodetic extends ALcdProjection implements Cloneable {

  private double scaleFactorX = 1.;
  private double scaleFactorY = 1.;
  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint(0.0, 0.0);

  public TLcdGeodetic() {
    this( 1., 1.);
  }

  public TLcdGeodetic(double aXFactor, double aYFactor) {
    // Going through the setters, not plain field writes, means construction also fires the
    // property change events.
    setScaleFactorX(aXFactor);
    setScaleFactorY(aYFactor);
  }

  public void setScaleFactorX(double aXFactor) {
    double old_scale_x = scaleFactorX;
    scaleFactorX = aXFactor;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "scaleFactorX", old_scale_x, scaleFactorX);
    firePropertyChangeEvent(event);
  }

  public double getScaleFactorX() {
    return scaleFactorX;
  }

  public void setScaleFactorY(double aYFactor) {
    double old_scale_y = scaleFactorY;
    scaleFactorY = aYFactor;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "scaleFactorY", old_scale_y, scaleFactorY);
    firePropertyChangeEvent(event);
  }

  public double getScaleFactorY() {
    return scaleFactorY;
  }

  public ILcdPoint getOrigin() {
    return originPoint;
  }

  // Implementations for ALcdProjection.

  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // Holds the last key tried, so the error message names the key whose value could not be
    // parsed.
    String property = null;
    try {
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      // Key prefix is aPrefix plus the simple class name, e.g. "map." gives
      // "map.TLcdGeodetic.scaleFactorX".
      if (dot_index > 0) {
        prefix = prefix + path.substring(dot_index + 1);
      }
      property = prefix + ".scaleFactorX";
      String s_scale_x = aProperty.getProperty(property);
      Double scale_x;
      if (s_scale_x != null) {
        scale_x = new Double(s_scale_x);
      } else {
        // A missing key falls back to the default factor 1.
        scale_x = 1.0;
      }
      property = prefix + ".scaleFactorY";
      String s_scale_y = aProperty.getProperty(property);
      Double scale_y;
      if (s_scale_y != null) {
        scale_y = new Double(s_scale_y);
      } else {
        scale_y = 1.0;
      }
      // Both values are parsed before either setter runs, so a bad scaleFactorY leaves
      // scaleFactorX unchanged.
      setScaleFactorX(scale_x);
      setScaleFactorY(scale_y);
    } catch (Exception ex) {
      throw new IllegalArgumentException("TLcdGeodetic.loadProperties: " + aProperty.toString() +
          " doesn't contain a correct value for [" + property + "]" +
          " (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      prefix = prefix + path.substring(dot_index + 1);
    }
    String property = prefix + ".scaleFactorX";
    // Uses the same keys as loadProperties and writes Double.toString text that new Double can
    // parse back.
    aPropertySFCT.put(property, Double.toString(getScaleFactorX()));
    property = prefix + ".scaleFactorY";
    aPropertySFCT.put(property, Double.toString(getScaleFactorY()));
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // No bounds check is made and aRadius is ignored; with a factor of 2, longitude 10 maps to x =
    // 20.
    double x = scaleFactorX * aLLP.getX();
    double y = scaleFactorY * aLLP.getY();
    aXYPointSFCT.move2D(x, y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // Only points within the scaled rectangle are inverted; dividing by the factors undoes the
    // forward scaling, so x = 20 with factor 2 gives longitude 10.
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      double lon = aXYPoint.getX() / scaleFactorX;
      double lat = aXYPoint.getY() / scaleFactorY;
      aLLPSFCT.move2D(lon, lat);
    } else {
      // Reuses one shared exception instance rather than allocating a new one.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public boolean isAllInBounds() {
    return true;
  }

  public boolean isContinuous() {
    return true;
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return true;
  }

  public double[][] boundaryLons(double aLatitude) {
    // A single longitude interval just inside ±180, for every latitude.
    return new double[][]{
        {
            -179.99999, 179.99999
        }
    };
  }

  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{
        {
            -90.0, 90.0
        }
    };
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBound) {

    // With scale factors 2 and 1 the bounds start at (-360, -90) and are 720 wide and 180 high.
    aWorldBound.move2D(-180 * scaleFactorX, -90 * scaleFactorY);
    aWorldBound.setWidth(360 * scaleFactorX);
    aWorldBound.setHeight(180 * scaleFactorY);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // The limits are inclusive, so points exactly on the edge of the scaled rectangle are in
    // bounds.
    return aXYPoint.getX() >= -180. * scaleFactorX && aXYPoint.getX() <= 180. * scaleFactorX && aXYPoint.getY() >= -90. * scaleFactorY && aXYPoint.getY() <= 90. * scaleFactorY;
  }

  public Object clone() {
    TLcdGeodetic clone = (TLcdGeodetic) super.clone();

    // Clone mutable members.
    clone.originPoint = (TLcdLonLatPoint) clone.originPoint.clone();
    return clone;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(10);

    // Formats with the default-locale NumberFormat, up to 10 fraction digits; the default factors
    // give "Geodetic_1_1".
    return "Geodetic_" + nf.format(getScaleFactorX()) + "_" + nf.format(getScaleFactorY());
  }

  /**
   * Checks if aProjection is equal to this TLcdGeodetic projection.
   * <p/>
   * Two TLcdGeodetic projections are defined to be equal if they
   * have the same scale factors along the X and Y axes.
   *
   * @return true if aProjection is equal to this TLcdGeodetic projection.
   */
  public boolean equals(Object aProjection) {

    boolean eq = false;
    if (aProjection instanceof TLcdGeodetic) {
      TLcdGeodetic proj = (TLcdGeodetic) aProjection;
      // Exact double comparison: NaN factors never compare equal, while 0.0 and -0.0 do.
      eq = proj.getScaleFactorX() == this.getScaleFactorX() && proj.getScaleFactorY() == this.getScaleFactorY();
    }

    return eq;
  }

  public int hashCode() {
    // Combines the hashes of the same two factors that equals compares, using XOR.
    return hashDouble(scaleFactorX) ^
           hashDouble(scaleFactorY);
  }
}
