/*
 * Keeps a compact spatial index of feature bounds as four quantized shorts per feature (min x, min
 * y, max x, max y), measured relative to the data set bounds and stored in one array. Entries
 * start as a sentinel. They are filled lazily from the factory the first time a feature is tested,
 * all at once by initialize, or directly through setBounds. Queries quantize the query bounds the
 * same way and compare integers. search streams the matching indices, and asFilter returns the
 * same test as a reusable predicate.
 */
package com.luciad.format.shp;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;

import java.util.Arrays;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

final class BoundsIndex {

  /**
   * Sentinel for a coordinate not yet computed; if any of a feature's four slots holds it, the
   * whole entry is recomputed.
   */
  private static final short UNINITIALIZED = 32767;

  /**
   * Feature i occupies slots 4*i to 4*i+3 as min x, min y, max x, max y in quantized units.
   */
  private final short[] boundsData;
  private final ILcdBounds dataSetBounds;
  private final TLcdSHPBoundsUtil.DoubleBounds quantizer;

  private final boolean fGeodetic;

  /**
   * Computes the bounds of a feature from its index when its entry is first needed.
   */
  private final IntFunction<ILcdBounds> boundsFactory;

  public BoundsIndex(int aSize, ILcdBounds aDataSetBounds, boolean aGeodetic, IntFunction<ILcdBounds> aCreator) {
    boundsData = new short[4 * aSize];
    dataSetBounds = aDataSetBounds;
    quantizer = TLcdSHPBoundsUtil.toDoubleBounds(aDataSetBounds, aGeodetic);
    fGeodetic = aGeodetic;
    boundsFactory = aCreator;
    Arrays.fill(boundsData, UNINITIALIZED);
  }

  /**
   * Computes every entry not yet set, so later queries do no lazy work. The interrupt flag is
   * polled every 100 features and surfaces as an unchecked exception wrapping
   * InterruptedException.
   */
  public void initialize() {
    for (int i = 0; i < boundsData.length / 4; i++) {
      ensureInitialized(i);
      // allow interruption, but don't check every time.
      if (i % 100 == 0 && Thread.currentThread().isInterrupted()) {
        throw new RuntimeException(new InterruptedException());
      }
    }
  }

  public IntPredicate asFilter(ILcdBounds aBounds) {
    return asFilter(aBounds, 0, 0);
  }

  public IntPredicate asFilter(ILcdBounds aBounds, double aMinSizeX, double aMinSizeY) {
    if (!ALcdBounds.isDefined(aBounds)) {
      throw new IllegalArgumentException(getClass().getSimpleName() + ".asFilter does not accept undefined bounds: " + aBounds);
    }
    // A query covering the whole data set with no minimum size matches every feature without
    // reading stored bounds; a query disjoint from the data set matches none.
    if (aBounds.contains2D(dataSetBounds) && aMinSizeX == 0 && aMinSizeY == 0) {
      return i -> true;
    } else if (!aBounds.interacts2D(dataSetBounds)) {
      return i -> false;
    } else {
      if (fGeodetic) {
        IntPredicate result = i -> false;
        // The quantizer splits the query into the parts that intersect the data set and quantizes
        // each one. Their overlap tests are ORed, so a feature matches if it touches any part.
        for (ILcdBounds part : quantizer.intersect(aBounds)) {
          short[] sbounds = new short[4];
          quantizer.asShorts(part, sbounds, 0, true);
          result = (result).or(i -> overlaps(i, sbounds, aMinSizeX, aMinSizeY));
        }
        return result;
      } else {
        short[] fbounds = new short[4];
        quantizer.asShorts(aBounds, fbounds, 0, true);
        return i -> overlaps(i, fbounds, aMinSizeX, aMinSizeY);
      }
    }
  }

  public IntStream search(ILcdBounds aBounds) {
    return search(aBounds, 0, 0);
  }

  public IntStream search(ILcdBounds aBounds, double aMinSizeX, double aMinSizeY) {
    if (!ALcdBounds.isDefined(aBounds)) {
      throw new IllegalArgumentException(getClass().getSimpleName() + ".search does not accept undefined bounds: " + aBounds);
    }
    // Same shortcuts as asFilter, which skip the per-index tests and the lazy initialization of
    // entries.
    if (aBounds.contains2D(dataSetBounds) && aMinSizeX == 0 && aMinSizeY == 0) {
      return IntStream.range(0, boundsData.length / 4);
    } else if (!aBounds.interacts2D(dataSetBounds)) {
      return IntStream.empty();
    } else {
      return IntStream.range(0, boundsData.length / 4)
                      .filter(asFilter(aBounds, aMinSizeX, aMinSizeY));
    }
  }

  public void setBounds(int aIndex, ILcdBounds aBounds) {
    // Writes the quantized corners straight into the feature's four slots, replacing the sentinel.
    quantizer.asShorts(aBounds, boundsData, aIndex * 4, false);
  }

  private void ensureInitialized(int aIndex) {
    assert aIndex >= 0 && aIndex < boundsData.length / 4;
    if (boundsData[aIndex * 4 + 0] == UNINITIALIZED || boundsData[aIndex * 4 + 1] == UNINITIALIZED ||
        boundsData[aIndex * 4 + 2] == UNINITIALIZED || boundsData[aIndex * 4 + 3] == UNINITIALIZED) {
      setBounds(aIndex, boundsFactory.apply(aIndex));
    }
  }

  private boolean overlaps(int aIndex, short[] aBounds, double aMinSizeX, double aMinSizeY) {
    ensureInitialized(aIndex);
    short featureBoundsMinX = boundsData[aIndex * 4 + 0];
    short featureBoundsMinY = boundsData[aIndex * 4 + 1];
    short featureBoundsMaxX = boundsData[aIndex * 4 + 2];
    short featureBoundsMaxY = boundsData[aIndex * 4 + 3];
    short queryBoundsMinX = aBounds[0];
    short queryBoundsMinY = aBounds[1];
    short queryBoundsMaxX = aBounds[2];
    short queryBoundsMaxY = aBounds[3];
    // Inclusive interval test on both axes, so features that only share an edge with the query
    // count as overlapping.
    boolean overlaps = featureBoundsMaxX >= queryBoundsMinX && queryBoundsMaxX >= featureBoundsMinX &&
                       featureBoundsMaxY >= queryBoundsMinY && queryBoundsMaxY >= featureBoundsMinY;
    if (!overlaps) {
      return false;
    } else if (aMinSizeX <= 0 && aMinSizeY <= 0) {
      return true;
    }
    // Converts world minimum sizes into quantized units as a fraction of the data set extent: a
    // width of 100 with a minimum of 10 gives 6553.5 units. A feature passes if either its width
    // or its height reaches its threshold, so a zero threshold on one axis is met by any entry
    // whose max is not below its min.
    double minSizeXS = (aMinSizeX / dataSetBounds.getWidth()) * 0xFFFF;
    double minSizeYS = (aMinSizeY / dataSetBounds.getHeight()) * 0xFFFF;
    boolean minSizeX = (featureBoundsMaxX - featureBoundsMinX) >= minSizeXS;
    boolean minSizeY = (featureBoundsMaxY - featureBoundsMinY) >= minSizeYS;
    return minSizeX || minSizeY;
  }

}
