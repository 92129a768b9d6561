package com.luciad.internal.view.grid.cache;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Builds grid lines aligned to a global grid. spacingX and spacingY are the base grid unit. Bounds
 * passed to exceedsLineLimit, countLines and generateLines are in those units, and a requested
 * spacing is rounded to a whole number of them. minX..maxY bound every emitted coordinate.
 */
public class GridCalculator<T> {

  private final double spacingX;
  private final double spacingY;
  private final double maxLineCount;
  private final double snapStep;
  private final double originX;
  private final double originY;
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;
  private final boolean wrapsAtAntimeridian;

  public GridCalculator(double spacingX, double spacingY, double maxLineCount, double snapStep, double originX, double originY, double minX, double maxX, double minY, double maxY, boolean wrapsAtAntimeridian) {
    this.spacingX = spacingX;
    this.spacingY = spacingY;
    this.maxLineCount = maxLineCount;
    this.snapStep = snapStep;
    this.originX = originX;
    this.originY = originY;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.wrapsAtAntimeridian = wrapsAtAntimeridian;
  }

  /**
   * Rounds the given value to the nearest long, rounding halves up.
   */
  public static long roundHalf(double v) {
    // Example: -2.7 becomes -2.2, the cast gives -2 and the step down yields -3; -2.5 becomes
    // exactly -2.0 and stays -2.
    v += 0.5;
    long round = (long) v;
    if (v >= 0 || v == round) {
      return round;
    } else {
      // the cast truncates towards zero, so step down for negative fractions
      return round - 1;
    }
  }

  /**
   * Computes the floor of the given value as a long.
   */
  public static long floorLong(double v) {
    // The cast truncates towards zero, so negative fractions step down: -1.5 casts to -1 and
    // returns -2, while -2.0 returns -2.
    long round = (long) v;
    if (v >= 0 || v == round) {
      return round;
    } else {
      return round - 1;
    }
  }

  /**
   * Computes the ceiling of the given value as a long.
   */
  public static long ceilLong(double v) {
    // Shifting by one keeps the cast at or above the ceiling. 2.3 gives 3. 2.0 gives 3.0, equal to
    // its cast, so 2. -1.5 gives -0.5, cast 0, not positive, so -1.
    v += 1;
    long ll = (long) v;
    return v > 0 && v != ll ? ll : ll - 1;
  }

  /**
   * Computes the bounds, in grid units, of the grid lines that enclose the given bounds.
   */
  public ILcdBounds snapBounds(ILcdBounds bounds, double spacingX, double spacingY) {
    // A negative spacing on one axis is replaced by this grid's base spacing for that axis; both
    // negative is rejected.
    if (spacingX < 0 && spacingY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x or y");
    }
    if (spacingX < 0) {
      spacingX = this.spacingX;
    } else if (spacingY < 0) {
      spacingY = this.spacingY;
    }

    double invSpacingX = 1.0 / this.spacingX;
    double invSpacingY = 1.0 / this.spacingY;

    // Clip to the grid extent first. If the bounds lie outside it, width or height goes negative
    // and is raised to 1e-8 below.
    double minx = Math.max(minX, bounds.getMinX());
    double miny = Math.max(minY, bounds.getMinY());
    double maxx = Math.min(maxX, bounds.getMaxX());
    double maxy = Math.min(maxY, bounds.getMaxY());

    ILcd2DEditableBounds snapped = new TLcdXYBounds();

    // normalize bounds to grid spacing of 1
    double x = minx * invSpacingX;
    double y = miny * invSpacingY;
    double width = Math.max(1.0E-08, maxx * invSpacingX - x);
    double height = Math.max(1.0E-08, maxy * invSpacingY - y);

    // compute grid spacing
    double sx = roundHalf(spacingX * invSpacingX);
    double sy = roundHalf(spacingY * invSpacingY);

    // grow the bounds
    double snappedX = floorLong(snapToStep(x / sx)) * sx;
    double snappedY = floorLong(snapToStep(y / sy)) * sy;
    maxx = ceilLong(snapToStep((x + width) / sx)) * sx;
    maxy = ceilLong(snapToStep((y + height) / sy)) * sy;
    snapped.move2D(snappedX, snappedY);
    snapped.setWidth(maxx - snappedX);
    snapped.setHeight(maxy - snappedY);
    return snapped;
  }

  /**
   * With both spacings positive this counts per-cell segments, as generateLines splits them. Each
   * of the (rows + 1) lines of constant y has one segment per column, and each of the (columns +
   * 1) lines of constant x has one per row. Spans of 4 columns and 3 rows give 4*4 + 3*5 = 31.
   * With one spacing not positive, only the other axis's index span is added.
   */
  public boolean exceedsLineLimit(ILcdBounds bounds, double spacingX, double spacingY) {
    if (spacingX < 0 && spacingY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x or y");
    }
    double invSpacingX = 1.0 / this.spacingX;
    double invSpacingY = 1.0 / this.spacingY;

    // express the spacing in grid units, rounded to a whole number
    double lineSpacingX = roundHalf(spacingX * invSpacingX);
    double lineSpacingY = roundHalf(spacingY * invSpacingY);

    // apply the origin offset
    double offsetX = this.originX * invSpacingX;
    double offsetY = this.originY * invSpacingY;
    // Floor and ceil widen the index range outward, so the lines on both sides of the bounds are
    // included.
    long minIndexY = (long) Math.floor((bounds.getMinY() - offsetY) / lineSpacingY);
    long maxIndexY = (long) Math.ceil((bounds.getMaxY() - offsetY) / lineSpacingY);
    long minIndexX = (long) Math.floor((bounds.getMinX() - offsetX) / lineSpacingX);
    long maxIndexX = (long) Math.ceil((bounds.getMaxX() - offsetX) / lineSpacingX);
    long lineCount = 0L;

    if (spacingX > 0) {
      if (spacingY > 0) {
        lineCount += (maxIndexX - minIndexX) * (maxIndexY - minIndexY + 1L);
      } else {
        lineCount += maxIndexX - minIndexX;
      }
    }

    if (spacingY > 0) {
      if (spacingX > 0) {
        lineCount += (maxIndexY - minIndexY) * (maxIndexX - minIndexX + 1L);
      } else {
        lineCount += maxIndexY - minIndexY;
      }
    }
    return lineCount > maxLineCount;
  }

  /**
   * Returns the index span on one axis, i.e. the number of intervals, not lines. Bounds 0 to 10 at
   * line spacing 2 with no origin offset give 5. Zero or negative spacing gives 0.
   */
  public long countLines(ILcdBounds bounds, double spacing, Axis axis) {
    if (spacing < 0) {
      return 0;
    }

    double sp = axis == Axis.X ? spacingX : spacingY;
    double invSp = 1 / sp;

    // express the spacing in grid units, rounded to a whole number
    double lineSpacing = roundHalf(spacing * invSp);

    // apply the origin offset
    double osp = axis == Axis.X ? originX : originY;
    double offset = osp * invSp;

    double min = axis == Axis.X ? bounds.getMinX() : bounds.getMinY();
    double max = axis == Axis.X ? bounds.getMaxX() : bounds.getMaxY();
    long minIndex = (long) Math.floor((min - offset) / lineSpacing);
    long maxIndex = (long) Math.ceil((max - offset) / lineSpacing);

    long lineCount = 0L;
    if (spacing > 0) {
      lineCount += maxIndex - minIndex;
    }
    return lineCount;
  }

  /**
   * Generates the grid lines of this grid into the given grid cache.
   * The generated grid lines are aligned to the global grid set by this grid.
   *
   * @param commonBounds  the bounds, in grid units, for which to generate the grid lines.
   * @param spacingX      the grid spacing in the x-direction. No lines of constant x are generated if it is not positive.
   * @param spacingY      the grid spacing in the y-direction. No lines of constant y are generated if it is not positive.
   * @param excludeBounds the bounds for which not to generate any grid line segments, or null.
   * @param exactOverlap  passed on to the overlap test of the grid cache.
   * @param gridCache     the grid cache that will be filled with grid lines.
   */
  public void generateLines(ILcdBounds commonBounds, double spacingX, double spacingY, ILcdBounds excludeBounds, boolean exactOverlap, GridCache<?, ?, ?, T> gridCache) {
    if (spacingX < 0 && spacingY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x or y");
    }
    double invSpacingX = 1 / this.spacingX;
    double invSpacingY = 1 / this.spacingY;

    // express the spacing in grid units, rounded to a whole number
    double lineSpacingX = roundHalf(spacingX * invSpacingX);
    double lineSpacingY = roundHalf(spacingY * invSpacingY);

    // apply the origin offset
    double offsetX = this.originX * invSpacingX;
    double offsetY = this.originY * invSpacingY;

    // The widened first and last indices fall outside commonBounds; clampY and clampX pull those
    // lines onto its edges.
    long minIndexY = (long) Math.floor((commonBounds.getMinY() - offsetY) / lineSpacingY);
    long maxIndexY = (long) Math.ceil((commonBounds.getMaxY() - offsetY) / lineSpacingY);
    long minIndexX = (long) Math.floor((commonBounds.getMinX() - offsetX) / lineSpacingX);
    long maxIndexX = (long) Math.ceil((commonBounds.getMaxX() - offsetX) / lineSpacingX);

    // The excluded range is widened outward to whole cells. Without excludeBounds these are 0 and
    // are never read.
    long hlMinIndexY = excludeBounds == null ? 0L : (long) Math.floor((excludeBounds.getMinY() - offsetY) / lineSpacingY);
    long hlMaxIndexY = excludeBounds == null ? 0L : (long) Math.ceil((excludeBounds.getMaxY() - offsetY) / lineSpacingY);
    long hlMinIndexX = excludeBounds == null ? 0L : (long) Math.floor((excludeBounds.getMinX() - offsetX) / lineSpacingX);
    long hlMaxIndexX = excludeBounds == null ? 0L : (long) Math.ceil((excludeBounds.getMaxX() - offsetX) / lineSpacingX);

    if (spacingY > 0) {
      for (long indexY = minIndexY; indexY <= maxIndexY; ++indexY) {
        double y = indexY * lineSpacingY + offsetY;
        y = clampY(y, commonBounds);

        // convert back from grid units
        y /= invSpacingY;

        // Order matters: clamp to commonBounds in grid units, convert to model units, then clamp
        // to the grid extent and snap.
        y = snapToStep(Math.max(minY, Math.min(maxY, y)));

        if (shouldEmitLine(y, spacingY, Axis.Y, minY, maxY, exactOverlap, gridCache)) {
          // A line whose index lies in the excluded range, boundary lines included, keeps only
          // minIndexX..hlMinIndexX and hlMaxIndexX..maxIndexX. An empty half, such as hlMinIndexX
          // <= minIndexX, emits nothing.
          if (excludeBounds != null && indexY >= hlMinIndexY && indexY <= hlMaxIndexY) {
            // split the line in two so that the excluded area is not included.
            if (lineSpacingX < 0) {
              double exMinX = Math.max(commonBounds.getMinX(), Math.min(commonBounds.getMaxX(), excludeBounds.getMinX()));
              double exMaxX = Math.max(commonBounds.getMinX(), Math.min(commonBounds.getMaxX(), excludeBounds.getMaxX()));
              emitXSegments(minIndexX, hlMinIndexX, lineSpacingX, offsetX, invSpacingX, y, xRange(commonBounds, commonBounds.getMinX(), exMinX), gridCache);
              emitXSegments(hlMaxIndexX, maxIndexX, lineSpacingX, offsetX, invSpacingX, y, xRange(commonBounds, exMaxX, commonBounds.getMaxX()), gridCache);
            } else {
              emitXSegments(minIndexX, hlMinIndexX, lineSpacingX, offsetX, invSpacingX, y, commonBounds, gridCache);
              emitXSegments(hlMaxIndexX, maxIndexX, lineSpacingX, offsetX, invSpacingX, y, commonBounds, gridCache);
            }
          } else {
            emitXSegments(minIndexX, maxIndexX, lineSpacingX, offsetX, invSpacingX, y, commonBounds, gridCache);
          }
        }
      }
    }

    if (spacingX > 0) {
      for (long indexX = minIndexX; indexX <= maxIndexX; ++indexX) {
        double x = indexX * lineSpacingX + offsetX;
        x = clampX(x, commonBounds);

        // convert back from grid units
        x /= invSpacingX;

        x = snapToStep(Math.max(minX, Math.min(maxX, x)));

        if (shouldEmitLine(x, spacingX, Axis.X, minX, maxX, exactOverlap, gridCache)) {
          if (excludeBounds != null && indexX >= hlMinIndexX && indexX <= hlMaxIndexX) {
            // split the line in two so that the excluded area is not included.
            emitYSegments(minIndexY, hlMinIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
            emitYSegments(hlMaxIndexY, maxIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
          } else {
            emitYSegments(minIndexY, maxIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
          }
        }

        // handle the duplicate line on +-180 if we're in a model that wraps
        if (wrapsAtAntimeridian && Math.abs(x) == 180.0 && indexX != minIndexX && indexX != maxIndexX) {
          // Only for interior indices. The mirrored line gets its own shouldEmitLine test and the
          // same exclusion split.
          x = -x;
          if (shouldEmitLine(x, spacingX, Axis.X, minX, maxX, exactOverlap, gridCache)) {
            if (excludeBounds != null && indexX >= hlMinIndexX && indexX <= hlMaxIndexX) {
              // split the line in two so that the excluded area is not included.
              emitYSegments(minIndexY, hlMinIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
              emitYSegments(hlMaxIndexY, maxIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
            } else {
              emitYSegments(minIndexY, maxIndexY, lineSpacingY, offsetY, invSpacingY, x, commonBounds, gridCache);
            }
          }
        }
      }
    }
  }

  /**
   * Rounds to the nearest multiple of snapStep: 12.3456 with snapStep 0.01 gives 12.35. A snapStep
   * of 0 maps every value to zero.
   */
  private double snapToStep(double v) {
    return Math.round(v / snapStep) * snapStep;
  }

  /**
   * Returns bounds with the given x range and the y range of the given bounds.
   */
  private static ILcdBounds xRange(ILcdBounds bounds, double minx, double maxx) {
    ILcd2DEditableBounds range = new TLcdXYBounds();
    range.move2D(minx, bounds.getMinY());
    range.setWidth(Math.max(0.0, maxx - minx));
    range.setHeight(bounds.getHeight());
    return range;
  }

  /**
   * The parameters serve either axis despite their x names. Lines that are not on the extent are
   * left to the cache's overlap test, with genAll passed through as its flag.
   */
  private boolean shouldEmitLine(double y, double spacingX, Axis axis, double minX, double maxX, boolean genAll, GridCache<?, ?, ?, T> gridCache) {
    // lines on the grid bounds are always emitted
    Object c = gridCache.toCoordinate(spacingX + (axis == Axis.X ? originX : originY), axis);
    Object coordinate = gridCache.toCoordinate(y, axis);
    return y == minX || y == maxX || gridCache.overlaps((T) coordinate, (T) c, axis, genAll);
  }

  /**
   * Sub-divides the line of constant y, in the region where it is in the common bounds, into segments
   * from one grid index to the next.
   *
   * @param minIndexX     the index corresponding to the begin x-coordinate
   * @param maxIndexX     the index corresponding to the end x-coordinate
   * @param spacingX      the spacing in x corresponding to the indices.
   * @param offsetX       the offset corresponding to the origin of the grid
   * @param invSpacingX   the inverse of the spacing
   * @param y             the y-coordinate to draw the lines at
   * @param commonBounds  the bounds that clip the line elements
   * @param cache         the cache into which the line elements should be gathered
   */
  private void emitXSegments(long minIndexX, long maxIndexX, double spacingX, double offsetX, double invSpacingX, double y, ILcdBounds commonBounds, GridCache cache) {
    // A negative spacing gives one segment across commonBounds, in model units and clamped to the
    // grid extent, instead of per-index pieces.
    if (spacingX < 0.0D) {
      double x = Math.max(minX, Math.min(maxX, commonBounds.getMinX() / invSpacingX));
      double maxx = Math.max(minX, Math.min(maxX, commonBounds.getMaxX() / invSpacingX));
      if (Double.compare(x, maxx) != 0) {
        cache.addSegment(x, y, maxx, y);
      }
    } else {
      // Stops before maxIndexX, giving maxIndexX - minIndexX segments, or none when the range is
      // empty.
      for (long indexX = minIndexX; indexX < maxIndexX; ++indexX) {
        // create a segment from index to index+1, clipped to the common bounds
        // and to the bounds of the grid.
        double start = clampX(indexX * spacingX + offsetX, commonBounds);
        double end = clampX((indexX + 1L) * spacingX + offsetX, commonBounds);
        start /= invSpacingX;
        end /= invSpacingX;
        start = Math.max(minX, Math.min(maxX, start));
        end = Math.max(minX, Math.min(maxX, end));
        // Both ends clamped to the same edge give a zero-length piece, which is skipped.
        if (Double.compare(start, end) != 0) {
          cache.addSegment(start, y, end, y);
        }
      }
    }
  }

  /**
   * Sub-divides the line of constant x, in the region where it is in the common bounds, into segments
   * from one grid index to the next.
   *
   * @param minIndexY     the index corresponding to the begin y-coordinate
   * @param maxIndexY     the index corresponding to the end y-coordinate
   * @param spacingY      the spacing in y corresponding to the indices.
   * @param offsetY       the offset corresponding to the origin of the grid
   * @param invSpacingY   the inverse of the spacing
   * @param x             the x-coordinate to draw the lines at
   * @param commonBounds  the bounds that clip the line elements
   * @param cache         the cache into which the line elements should be gathered
   */
  private void emitYSegments(long minIndexY, long maxIndexY, double spacingY, double offsetY, double invSpacingY, double x, ILcdBounds commonBounds, GridCache cache) {
    // A negative spacing gives one segment across commonBounds, in model units and clamped to the
    // grid extent.
    if (spacingY < 0.0D) {
      double y = Math.max(minY, Math.min(maxY, commonBounds.getMinY() / invSpacingY));
      double maxy = Math.max(minY, Math.min(maxY, commonBounds.getMaxY() / invSpacingY));
      if (Double.compare(y, maxy) != 0) {
        cache.addSegment(x, y, x, maxy);
      }
    } else {
      for (long indexY = minIndexY; indexY < maxIndexY; ++indexY) {
        // create a segment from index to index+1, clipped to the common bounds
        // and to the bounds of the grid.
        double start = clampY(indexY * spacingY + offsetY, commonBounds);
        double end = clampY((indexY + 1L) * spacingY + offsetY, commonBounds);
        start /= invSpacingY;
        end /= invSpacingY;
        start = Math.max(minY, Math.min(maxY, start));
        end = Math.max(minY, Math.min(maxY, end));
        if (Double.compare(start, end) != 0) {
          cache.addSegment(x, start, x, end);
        }
      }
    }
  }

  /**
   * Returns the given value, or if not within the given bounds, a new value clamped to the given bounds. The value returned is guaranteed to be
   * within the bounds of the given input bounds.
   *
   * @param v      a value
   * @param bounds the bounds to which the value is clamped if the original value was not within the given bounds.
   * @return a clamped input value
   */
  private double clampX(double v, ILcdBounds bounds) {
    // A NaN value is returned unchanged because both comparisons are false.
    if (v < bounds.getMinX()) {
      v = bounds.getMinX();
    }
    if (v > bounds.getMaxX()) {
      v = bounds.getMaxX();
    }
    return v;
  }

  /**
   * Returns the given value, or if not within the given bounds, a new value clamped to the given bounds. The value returned is guaranteed to be
   * within the bounds of the given input bounds.
   *
   * @param v      a value
   * @param bounds the bounds to which the value is clamped if the original value was not within the given bounds.
   * @return a clamped input value
   */
  private double clampY(double v, ILcdBounds bounds) {
    if (v < bounds.getMinY()) {
      v = bounds.getMinY();
    }
    if (v > bounds.getMaxY()) {
      v = bounds.getMaxY();
    }
    return v;
  }
}
