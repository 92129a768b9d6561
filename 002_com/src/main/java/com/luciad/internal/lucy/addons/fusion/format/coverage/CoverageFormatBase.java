/*
 * Answers raster level questions for layers backed by a tile store. isSupported requires a
 * TileStoreModelDescriptor whose coverage metadata exists and is accepted by the subclass. The
 * other queries read that metadata through getCoverage. Explicit levels in the metadata take
 * precedence; without them the subclass supplies the level count and the scale of each level.
 */
package com.luciad.internal.lucy.addons.fusion.format.coverage;

import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TileStoreModelDescriptor;
import com.luciad.internal.fusion.scale.ScaleUtil;
import com.luciad.internal.lucy.util.RasterInfoProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ViewContext;

import java.util.List;

public abstract class CoverageFormatBase implements RasterInfoProvider {

  private final ILcyLucyEnv environment;

  public CoverageFormatBase(ILcyLucyEnv aLucyEnv) {
    environment = aLucyEnv;
  }

  @Override
  public boolean isSupported(ILcdLayer aLayer, ViewContext aContext) {
    Object modelDescriptor = aLayer.getModel().getModelDescriptor();
    if (!(modelDescriptor instanceof TileStoreModelDescriptor)) return false;

    TileStoreModelDescriptor fusionModelDescriptor = (TileStoreModelDescriptor) modelDescriptor;
    if (fusionModelDescriptor.getCoverageMetadata() == null) return false;

    return supportsCoverage(fusionModelDescriptor.getCoverageMetadata());
  }

  @Override
  public double getScale(ILcdLayer aLayer, ViewContext aContext, Object o, int aLevelIndex) {
    CoverageMetadata coverage = getCoverage(aLayer);
    List<Integer> levels = coverage.getLevels();
    // With an explicit list of 3 levels, index 7 is clamped to 2, and ScaleUtil turns that level
    // entry into a scale using the coverage reference and the screen resolution.
    if (levels.isEmpty()) return computeScale(coverage, aLevelIndex);
    return ScaleUtil.computeScale(levels.get(Math.min(aLevelIndex, levels.size() - 1)), coverage.getReference(), environment.getScreenResolution());
  }

  protected abstract double computeScale(CoverageMetadata aCoverage, int aLevel);

  @Override
  public int getLevelCount(ILcdLayer aLayer, ViewContext aContext, Object o) {
    CoverageMetadata coverage = getCoverage(aLayer);
    List<Integer> levels = coverage.getLevels();
    // An empty list adds 1 to the subclass count: a grid whose metadata has 5 levels gives 4 from
    // GridCoverageFormat, so 5 are reported.
    return levels.isEmpty() ? getLevelCount(coverage) + 1 : levels.size();
  }

  @Override
  public boolean isAvailable(ILcdLayer aLayer, ViewContext aContext, Object o) {
    return true;
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ViewContext aContext, Object o) {
    return getCoverage(aLayer).getBounds();
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ViewContext aContext, Object o, int aLevelIndex) {
    // Every level reports the same coverage bounds.
    return getBounds(aLayer, aContext, o);
  }

  protected abstract int getLevelCount(CoverageMetadata aCoverage);

  protected abstract boolean supportsCoverage(CoverageMetadata aCoverage);

  /**
   * Casts without checking, so callers need a layer for which isSupported returned true.
   */
  protected CoverageMetadata getCoverage(ILcdLayer aLayer) {
    TileStoreModelDescriptor fusionModelDescriptor = (TileStoreModelDescriptor) aLayer.getModel().getModelDescriptor();
    return fusionModelDescriptor.getCoverageMetadata();
  }

}
