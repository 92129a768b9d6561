package com.luciad.internal.format.raster.jpeg2000;

/**
 * Compares requests made at different resolution levels by rescaling coordinates through the
 * cache's width and height per level.
 */
public class CacheCallback {

  private final TLcdJPIPImageKduCache cache;

  public CacheCallback(TLcdJPIPImageKduCache aCache) {
    cache = aCache;
  }

  /**
   * Checks if two image requests overlap with each other.
   * This check is optimistic and will return {@code true} even if only tiny parts of the two images actually overlap.
   *
   * @param aImageRequest1 the first {@code ImageRequest}.
   * @param aImageRequest2 the second {@code ImageRequest}.
   *
   * @return {@code true} if the two image requests overlap, {@code false} otherwise.
   */
  public boolean overlaps(ImageRequest aImageRequest1, ImageRequest aImageRequest2) {
    int level1 = aImageRequest1.level;
    int x1s = aImageRequest1.tileX, y1s = aImageRequest1.tileY, x1e = x1s + aImageRequest1.fWidth, y1e = y1s + aImageRequest1.fHeight;
    int level2 = aImageRequest2.level;
    int x2s = aImageRequest2.tileX, y2s = aImageRequest2.tileY, x2e = x2s + aImageRequest2.fWidth, y2e = y2s + aImageRequest2.fHeight;

    // Only the second region is rescaled, into the coordinate space of the first region's level.
    // The branch below does the reverse.
    if (level1 < level2) {
      x2s = scaleStartX(x2s, level2, level1);
      y2s = scaleStartY(y2s, level2, level1);
      x2e = scaleEndX(x2e, level2, level1);
      y2e = scaleEndY(y2e, level2, level1);
    }
    else if (level2 < level1) {
      x1s = scaleStartX(x1s, level1, level2);
      y1s = scaleStartY(y1s, level1, level2);
      x1e = scaleEndX(x1e, level1, level2);
      y1e = scaleEndY(y1e, level1, level2);
    }

    // Ranges are half-open, so regions that only touch at an edge do not overlap.
    return x1s < x2e && x1e > x2s && y1s < y2e && y1e > y2s;
  }

  /**
   * Checks if the first image request covers the second image request.
   *
   * @param aImageRequest1 the first {@code ImageRequest}.
   * @param aImageRequest2 the second {@code ImageRequest}.
   *
   * @return {@code true} if image request {@code aImageRequest1} completely includes the other one,
   * {@code false} otherwise.
   */
  public boolean covers(ImageRequest aImageRequest1, ImageRequest aImageRequest2) {
    int level1 = aImageRequest1.level;
    int level2 = aImageRequest2.level;
    // The first region must be at a level number no higher than the second; otherwise it never
    // covers, whatever the geometry.
    if (level1 > level2) {
      return false;
    }

    int x1s = aImageRequest1.tileX, y1s = aImageRequest1.tileY, x1e = x1s + aImageRequest1.fWidth, y1e = y1s + aImageRequest1.fHeight;
    int x2s = aImageRequest2.tileX, y2s = aImageRequest2.tileY, x2e = x2s + aImageRequest2.fWidth, y2e = y2s + aImageRequest2.fHeight;
    if (level1 < level2) {
      x2s = scaleStartX(x2s, level2, level1);
      y2s = scaleStartY(y2s, level2, level1);
      x2e = scaleEndX(x2e, level2, level1);
      y2e = scaleEndY(y2e, level2, level1);
    }
    return x1s <= x2s && x1e >= x2e && y1s <= y2s && y1e >= y2e;
  }

  private int scaleStartX(int aX, int aLevel1, int aLevel2) {
    return scaleStart(aX, cache.getWidth(aLevel1), cache.getWidth(aLevel2));
  }

  private int scaleEndX(int aX, int aLevel1, int aLevel2) {
    return scaleEnd(aX, cache.getWidth(aLevel1), cache.getWidth(aLevel2));
  }

  private int scaleStartY(int aY, int aLevel1, int aLevel2) {
    return scaleStart(aY, cache.getHeight(aLevel1), cache.getHeight(aLevel2));
  }

  private int scaleEndY(int aY, int aLevel1, int aLevel2) {
    return scaleEnd(aY, cache.getHeight(aLevel1), cache.getHeight(aLevel2));
  }

  /**
   * Truncates toward zero: start 5 with sizes 10 and 25 gives 12.5, then 12.
   */
  private int scaleStart(int aStart, int aSize1, int aSize2) {
    return (int) ((double) aStart / aSize1 * aSize2);
  }

  /**
   * Rounds up unless exact: end 5 with sizes 10 and 25 gives 13, and end 4 gives exactly 10.
   * Widening both ends keeps overlaps() optimistic and covers() strict.
   */
  private int scaleEnd(int aEnd, int aSize1, int aSize2) {
    double magEndD = (double) aEnd / aSize1 * aSize2;
    int magEndI = (int) magEndD;
    return magEndI == magEndD ? magEndI : magEndI + 1;
  }


}
