/*
 * Keeps a fixed registry of named polyline shapes, each stored as parallel x and y integer arrays
 * plus a start and end connection x value. The static block fills the map once, when the class is
 * loaded. forKey looks shapes up, and the constructor derives a bounding rectangle from the
 * points. Nothing else in the shown code changes the map, so every caller of forKey gets the same
 * shared instance for a key.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class PolylineDecoration {
  /**
   * Keyed by the string constants below; forKey is the only reader.
   */
  private static final Map<String, PolylineDecoration> decorations = new HashMap<String, PolylineDecoration>();

  public static final String CODE_2_X_1_12_HEAD = "2.X.1.12-head";
  public static final String CODE_2_X_1_12_TAIL = "2.X.1.12-tail";
  public static final String CODE_2_X_1_12_1_HEAD = "2.X.1.12.1-head";
  public static final String CODE_2_X_1_12_1_TAIL = "2.X.1.12.1-tail";
  public static final String SAWTOOTH = "sawtooth";

  static {
    decorations.put(CODE_2_X_1_12_HEAD, new PolylineDecoration(
        new int[]{0, 35, 35, 10, 35, 35, 0},
        new int[]{0, -35, -25, 0, 25, 35, 0},
        0, 10));
    decorations.put(CODE_2_X_1_12_TAIL, new PolylineDecoration(
        new int[]{0, -30, -40, -30, 0, 0},
        new int[]{10, 10, 0, -10, -10, 10},
        -40, 0));
    decorations.put(CODE_2_X_1_12_1_HEAD, new PolylineDecoration(
        new int[]{0, 30, 30, 0},
        new int[]{0, -10, 10, 0},
        0, 30));
    decorations.put(CODE_2_X_1_12_1_TAIL, new PolylineDecoration(
        new int[]{0, 10, -30, -40, -30, 10, 0},
        new int[]{0, 10, 10, 0, -10, -10, 0},
        -40, 0));
    decorations.put(SAWTOOTH, new PolylineDecoration(
        new int[]{0, 7, 14},
        new int[]{0, 15, 0},
        0, 14));
  }

  /**
   * An unknown key, or null, gives IllegalArgumentException rather than null, because HashMap.get
   * returns null for both and that case is rejected.
   */
  public static PolylineDecoration forKey(String aKey) {
    PolylineDecoration decoration = decorations.get(aKey);
    if (decoration == null) {
      throw new IllegalArgumentException("Unknown decoration: " + aKey);
    }
    return decoration;
  }

  private final int[] pointXs;
  private final int[] pointYs;
  private final Rectangle bounds;
  private final int startConnectionX;
  private final int endConnectionX;

  public PolylineDecoration(int[] aXs, int[] aYs, int aStartConnectionX, int aEndConnectionX) {
    if (aXs.length < 2) {
      throw new IllegalArgumentException("Polyline requires at least 2 points");
    }
    if (aXs.length != aYs.length) {
      throw new IllegalArgumentException("X and Y arrays do not match");
    }
    // The arrays are kept by reference, with no copy, and the getters return these same arrays.
    pointXs = aXs;
    pointYs = aYs;
    // Starting from a zero-size rectangle at the first point and adding every point gives the
    // tightest enclosing bounds. For the 2.X.1.12 head shape this yields x 0, y -35, width 35,
    // height 70.
    bounds = new Rectangle(aXs[0], aYs[0], 0, 0);
    for (int i = 0; i < aXs.length; i++) {
      bounds.add(aXs[i], aYs[i]);
    }
    startConnectionX = aStartConnectionX;
    endConnectionX = aEndConnectionX;
  }

  public int[] getPointXs() {
    return pointXs;
  }

  public int[] getPointYs() {
    return pointYs;
  }

  public int getPointCount() {
    return pointXs.length;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public int getStartConnectionX() {
    return startConnectionX;
  }

  public int getEndConnectionX() {
    return endConnectionX;
  }
}
