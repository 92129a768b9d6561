/*
 * Compares two tile requests by their pixel rectangles, mapping coordinates between resolution
 * levels through the level sizes of the shared cache. The request with the larger level index is
 * rescaled into the other request's pixel space before the comparison.
 */
package com.luciad.internal.format.jpeg2000;

/**
 * Util used to check how requested regions relate to each other.
 */
public class JpipRegionChecker {

  private final TLcdJPIPImageKduCache cache;

  public JpipRegionChecker(TLcdJPIPImageKduCache cache) {
    this.cache = cache;
  }

  /**
   * Returns {@code true} if the two requests overlap, after scaling both to the
   * lowest of their levels.
   */
  public boolean overlaps(TileRequest region1, TileRequest region2) {
    // Rectangle ends are exclusive, so touching edges such as x12 equal to x21 do not count as
    // overlap.
    int l1 = region1.level;
    int x11 = region1.x;
    int y11 = region1.y;
    int x12 = x11 + region1.width;
    int y12 = y11 + region1.height;
    int l2 = region2.level;
    int x21 = region2.x;
    int y21 = region2.y;
    int x22 = x21 + region2.width;
    int y22 = y21 + region2.height;
    // Starts are floored and ends are ceiled, so the rescaled rectangle covers every pixel the
    // original touched. With level widths 4 and 10, a start of 3 maps to floor 7.5 = 7 and an end
    // of 3 maps to ceil 7.5 = 8.
    if (l1 < l2) {
      x21 = scaleXFloor(x21, l2, l1);
      y21 = scaleYFloor(y21, l2, l1);
      x22 = scaleXCeil(x22, l2, l1);
      y22 = scaleYCeil(y22, l2, l1);
    } else if (l2 < l1) {
      x11 = scaleXFloor(x11, l1, l2);
      y11 = scaleYFloor(y11, l1, l2);
      x12 = scaleXCeil(x12, l1, l2);
      y12 = scaleYCeil(y12, l1, l2);
    }
    return (x11 < x22 && x12 > x21
            && y11 < y22 && y12 > y21);
  }


  /**
   * Returns {@code true} if the request <code>a</code> contains the request <code>b</code>,
   * {@code false} otherwise.
   */
  public boolean contains(TileRequest a, TileRequest b) {
    int l1 = a.level;
    int l2 = b.level;
    // a can contain b only when a's level index is not larger. Equal levels are compared without
    // rescaling, and the bounds may coincide.
    if (l1 > l2) {
      return false;
    }

    int x11 = a.x;
    int y11 = a.y;
    int x12 = x11 + a.width;
    int y12 = y11 + a.height;
    int x21 = b.x;
    int y21 = b.y;
    int x22 = x21 + b.width;
    int y22 = y21 + b.height;
    if (l1 < l2) {
      x21 = scaleXFloor(x21, l2, l1);
      y21 = scaleYFloor(y21, l2, l1);
      x22 = scaleXCeil(x22, l2, l1);
      y22 = scaleYCeil(y22, l2, l1);
    }
    return (x11 <= x21 && x12 >= x22 && y11 <= y21 && y12 >= y22);
  }

  private int scaleXFloor(int x, int l1, int l2) {
    return (scaleFloor(x, cache.getLevelWidth(l1), cache.getLevelWidth(l2)));
  }

  private int scaleXCeil(int x, int l1, int l2) {
    return (scaleCeil(x, cache.getLevelWidth(l1), cache.getLevelWidth(l2)));
  }

  private int scaleYFloor(int y, int l1, int l2) {
    return (scaleFloor(y, cache.getLevelHeight(l1), cache.getLevelHeight(l2)));
  }

  private int scaleYCeil(int y, int l1, int l2) {
    return (scaleCeil(y, cache.getLevelHeight(l1), cache.getLevelHeight(l2)));
  }

  private int scaleFloor(int x, int wFrom, int wTo) {
    return (int) ((double) x / wFrom * wTo);
  }

  /**
   * Exact results stay as they are: 2 scaled from width 4 to width 10 gives 5.0, kept as 5, not 6.
   */
  private int scaleCeil(int x, int wFrom, int wTo) {
    double tmp = ((double) x) / wFrom * wTo;
    int truncated = ((int) tmp);
    return (truncated == tmp) ? truncated : truncated + 1;
  }

}
