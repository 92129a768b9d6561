package com.luciad.internal.format.raster;

import com.luciad.internal.io.StreamUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;

/**
 * Represents a named one by one degree entry.
 */
public class NamedCell {
  final String name;
  private final int longitude;
  private final int latitude;
  private final int level;

  NamedCell(String aName, int aLongitude, int aLatitude, int aLevel) {
    name = aName;
    longitude = aLongitude;
    latitude = aLatitude;
    level = aLevel;
  }

  /**
   * Returns the bounds of this entry.
   *
   * @return the bounds of this entry
   */
  public ILcdBounds getBounds() {
    // A 1 by 1 degree box anchored at the integer longitude and latitude.
    return new GeoBox2D(longitude, latitude, 1.0, 1.0);
  }

  /**
   * Returns the level of this entry.
   *
   * @return the level of this entry
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the display name.
   *
   * @return the display name.
   */
  public String getDisplayName() {
    // Zero counts as E and N. Example: longitude -5, latitude 50 gives "5W 50N " followed by the
    // file extension of name.
    String lonHemisphere = longitude < 0 ? "W" : "E";
    String latHemisphere = latitude < 0 ? "S" : "N";
    String type = StreamUtil.getFileExtension(name);
    return Math.abs(longitude) + lonHemisphere + " " + Math.abs(latitude) + latHemisphere + " " + type;
  }
}
