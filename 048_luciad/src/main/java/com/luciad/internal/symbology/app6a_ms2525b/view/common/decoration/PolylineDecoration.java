package com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Class defining the polyline decoration geometry.
 * This class is immutable.
 */
public class PolylineDecoration {
  /**
   * The map is filled only in the static initializer and read afterwards, so the set of keys is
   * fixed when the class loads.
   */
  private static final Map<String, PolylineDecoration> DECORATIONS = new HashMap<String, PolylineDecoration>();

  public static final String KEY_2_X_1_12_HEAD = "2.X.1.12-head";
  public static final String KEY_2_X_1_12_TAIL = "2.X.1.12-tail";
  public static final String KEY_2_X_1_12_1_HEAD = "2.X.1.12.1-head";
  public static final String KEY_2_X_1_12_1_TAIL = "2.X.1.12.1-tail";
  public static final String KEY_SAWTOOTH = "sawtooth";

  static {
    // The last argument is the end connection x, where -1 means the polyline does not intersect;
    // the head and sawtooth shapes give 10 and 14.
    DECORATIONS.put(KEY_2_X_1_12_HEAD, new PolylineDecoration(new int[] {0, 35, 35, 10, 35, 35,  0}, new int[] {0, -35, -25,  0, 25, 35,  0}, 10));
    DECORATIONS.put(KEY_2_X_1_12_TAIL, new PolylineDecoration(new int[] {40, 10, 0, 10, 40, 40}, new int[] {10, 10, 0, -10, -10, 10}, -1));
    DECORATIONS.put(KEY_2_X_1_12_1_HEAD, new PolylineDecoration(new int[] {0, 30, 30,  0}, new int[] {0, -10, 10,  0}, -1));
    DECORATIONS.put(KEY_2_X_1_12_1_TAIL, new PolylineDecoration(new int[] {40, 50, 10, 0, 10, 50, 40}, new int[] {0, 10, 10, 0, -10, -10, 0}, -1));
    DECORATIONS.put(KEY_SAWTOOTH, new PolylineDecoration(new int[] {0, 7, 14}, new int[] {0, 15, 0}, 14));
  }

  /**
   * Returns the polyline decoration for the given key.
   * @param aKey the key to use
   * @return the polyline decoration associated with the given key.
   */
  public static PolylineDecoration getDecoration(String aKey) {
    // An unknown or null key throws an exception rather than returning null.
    PolylineDecoration decoration = DECORATIONS.get(aKey);
    if (decoration == null) {
      throw new IllegalArgumentException("Unknown decoration: "+aKey);
    }
    return decoration;
  }

  private final int[] xPoints;
  private final int[] yPoints;
  private final Rectangle bounds;

  private final int endConnectionX;

  private PolylineDecoration(int[] aXs, int[] aYs, int aEndConnectionX) {
    // This only checks the x array; a y array of a different length is caught by the next check.
    if (aXs.length < 2) {
      throw new IllegalArgumentException("Polyline requires at least 2 points");
    }
    if (aXs.length != aYs.length) {
      throw new IllegalArgumentException("X and Y arrays do not match");
    }
    xPoints = aXs;
    yPoints = aYs;
    // The bounds start as an empty rectangle at the first point so that it does not force the
    // origin into the bounds; for the sawtooth they come out as (0,0) with width 14 and height 15.
    bounds = new Rectangle(aXs[0], aYs[0], 0, 0);    
    for (int i = 0; i < aXs.length; i++) {
      bounds.add(aXs[i], aYs[i]);
    }
    endConnectionX = aEndConnectionX;
  }

  /**
   * The array itself is returned, so callers must not modify it, or the class is no longer
   * immutable and its bounds no longer match.
   */
  public int[] getXPoints() {
    return xPoints;
  }

  public int[] getYPoints() {
    return yPoints;
  }

  public int getPointCount() {
    return xPoints.length;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  /**
   * Returns the x value where the shape of this polyline originally
   * intersected with the line pointed to by the end point and heading of the polyline.
   *
   * @return the x value where the shape of this polyline originally
   *         intersected with the line pointed to by the end point and heading of the polyline.
   *         This method returns -1 if the polyline didn't intersect.
   */
  public int getEndConnectionX() {
    return endConnectionX;
  }
}
