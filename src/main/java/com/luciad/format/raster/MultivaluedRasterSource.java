package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ReferenceCache;

/**
 * Multivalued raster source implementation backed by a set of {@link RasterLevel}s, to be used with a {@link MultivaluedRasterPainter}.
 * <p>
 * This implementation also handles source caching.
 */
public class MultivaluedRasterSource implements PixelSampler {

  //The bounds of this set
  private ILcdBounds fBounds;

  //The levels for this set.
  private RasterLevel[] levels;

  //The transient cache associated with this set.
  private transient ReferenceCache cache;

  /**
   * Creates a new multivalued raster source with the given levels. The bounds of the source are calculated
   * to be the union of the bounds of the given levels.
   *
   * @param aLevels The levels for this set.
   */
  public MultivaluedRasterSource(RasterLevel[] aLevels) {
    // computeBounds runs before the other constructor and needs at least one level; an empty array
    // throws ArrayIndexOutOfBoundsException.
    this(aLevels, computeBounds(aLevels));
  }

  /**
   * Creates a new multivalued raster source with the given levels and bounds.
   *
   * @param aLevels The levels for this set.
   * @param aBounds The bounds of this set
   */
  public MultivaluedRasterSource(RasterLevel[] aLevels, ILcdBounds aBounds) {
    levels = aLevels;
    fBounds = aBounds;
  }

  public int getLevelCount() {
    return levels.length;
  }

  public RasterLevel getLevel(int aLevelIndex) {
    return levels[aLevelIndex];
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  //Calculate bounding envelope for list of raster levels.
  private static ILcd2DEditableBounds computeBounds(RasterLevel[] aLevels) {
    // Starts from the first level's bounds and widens by each further level; levels spanning x
    // 0..10 and 5..20 give 0..20.
    ILcd2DEditableBounds result = aLevels[0].getBounds().cloneAs2DEditableBounds();
    for (int i = 1; i < aLevels.length; i++) {
      result.setTo2DUnion(aLevels[i].getBounds());
    }
    return result;
  }


  @Override
  public int sample(double aX, double aY, int aComponentIndex){
    // Each level holds one component, so the component index selects the level and must be below
    // the level count.
    return levels[aComponentIndex].retrieveValue(aX, aY);
  }

  @Override
  public void sampleInto(double aX, double aY, int[] aValues) {
    // aValues needs at least one entry per level; entries past that are left unchanged.
    for (int i = 0; i < levels.length; i++) {
      aValues[i] = levels[i].retrieveValue(aX, aY);
    }
  }

  @Override
  public void insertIntoCache(Object aKey, Object aRef) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aRef);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // An emptied cache is released. The transient field is also null after deserialization,
      // which every cache method allows.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

}
