/*
 * Presents a multilevel raster as a multilevel image mosaic. At construction it merges the bounds
 * of all raster levels, builds one hybrid mosaic level per raster through TLinHybridImageFactory,
 * and then registers each level with this parent and its index. Raster access and all cache calls
 * are forwarded to the wrapped multilevel raster, while getLevel serves the prebuilt level list.
 * The configuration's level count and the list size both come from getRasterCount during
 * construction.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.internal.imaging.image.ALinImageMosaic;
import com.luciad.internal.imaging.image.ALinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MLImageMosaic wrapping an ILcdMultilevelRaster instance.
 */
class HybridMultilevelImageMosaic extends ALinMultilevelImageMosaic implements ILcdMultilevelRaster {

  private final ILcdMultilevelRaster multilevelRaster;
  private final List<ALcdImageMosaic> levels;
  private final ELcdLevelRelationship levelRelationship;

  /**
   * Each raster level acts as an ILcdBounded entry at its own index, and
   * TLinMultilevelImageMosaic.getBounds merges them according to the level relationship.
   */
  private static ILcdBounds computeBounds(ILcdMultilevelRaster aMultilevelRaster, ELcdLevelRelationship aLevelRelationship) {
    List<ILcdBounded> levelBounds = new ArrayList<>(aMultilevelRaster.getRasterCount());
    for (int i = 0; i < aMultilevelRaster.getRasterCount(); i++) {
      levelBounds.add(aMultilevelRaster.getRaster(i));
    }
    return  TLinMultilevelImageMosaic.getBounds(levelBounds, aLevelRelationship, "multi-level mosaic");
  }

  public HybridMultilevelImageMosaic(ILcdMultilevelRaster aMultilevelRaster,
                                     ELcdLevelRelationship aRelationship,
                                     ILcdModelReference aImageReference,
                                     ELcdImageSamplingMode aSamplingMode,
                                     List<ALcdBandSemantics> aSemantics) {
    // Java forbids touching instance state before the super call, so the bounds come from the
    // static helper, and the level count is fixed to the raster count at this moment.
    super(ALcdMultilevelImageMosaic.Configuration.newBuilder()
                       .semantics(aSemantics)
                       .imageReference(aImageReference)
                       .bounds(computeBounds(aMultilevelRaster, aRelationship))
                       .numberOfLevels(aMultilevelRaster.getRasterCount())
                       .levelRelationship(aRelationship)
                       .build());

    multilevelRaster = aMultilevelRaster;
    // Arrays.asList yields a fixed-size list, so the number of levels cannot change after
    // construction.
    levels = Arrays.asList(createLevels(aMultilevelRaster, this, aSemantics, aSamplingMode));
    levelRelationship = aRelationship;

    // Parent and index are assigned only after all levels exist. The cast requires the factory to
    // return ALinImageMosaic instances; any other type throws a ClassCastException.
    for (int i = 0; i < levels.size(); i++) {
      ((ALinImageMosaic) levels.get(i)).initMultilevelMosaic(this, i);
    }
  }

  /**
   * Builds one level per raster, at the same index, each sampled with the given mode.
   */
  private static ALcdImageMosaic[] createLevels(ILcdMultilevelRaster aMultilevelRaster, ALinMultilevelImageMosaic aMultiLevelImageMosaic, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    // One slot per raster: a raster with zero levels yields an empty array, and the loop then
    // creates nothing.
    ALcdImageMosaic[] levels = new ALcdImageMosaic[aMultilevelRaster.getRasterCount()];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = TLinHybridImageFactory.createHybridImageMosaic(
          aMultilevelRaster.getRaster(i),
          aMultiLevelImageMosaic,
          i,
          aSemantics,
          aSamplingMode);
    }
    return levels;
  }

  @Override
  public ALcdImageMosaic getLevel(int aLevel) {
    // Served from the prebuilt list, so an out-of-range level throws IndexOutOfBoundsException
    // instead of reaching the raster.
    return levels.get(aLevel);
  }

  @Override
  public int getRasterCount() {
    // Read live from the raster each time, unlike the level list, which was sized once in the
    // constructor.
    return multilevelRaster.getRasterCount();
  }

  @Override
  public ILcdRaster getRaster(int aLevel) {
    return multilevelRaster.getRaster(aLevel);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    multilevelRaster.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return multilevelRaster.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return multilevelRaster.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    multilevelRaster.clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HybridMultilevelImageMosaic)) return false;
    if (!super.equals(o)) return false;

    HybridMultilevelImageMosaic that = (HybridMultilevelImageMosaic) o;

    // The null-tolerant checks compare the level lists element by element, then the wrapped
    // raster, then the relationship by reference.
    if (levels != null ? !levels.equals(that.levels) : that.levels != null) return false;
    if (multilevelRaster != null ? !multilevelRaster.equals(that.multilevelRaster) : that.multilevelRaster != null)
      return false;
    if (levelRelationship != that.levelRelationship) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors the fields compared in equals, so equal instances hash alike.
    int result = super.hashCode();
    result = 31 * result + (multilevelRaster != null ? multilevelRaster.hashCode() : 0);
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
    return result;
  }
}
