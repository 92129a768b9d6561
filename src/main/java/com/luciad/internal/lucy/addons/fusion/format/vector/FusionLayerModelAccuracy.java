package com.luciad.internal.lucy.addons.fusion.format.vector;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Implementation of ILinLayerModelAccuracy for Fusion layers.
 */
public abstract class FusionLayerModelAccuracy implements ILinLayerModelAccuracy {

  private final ILcyLucyEnv fLucyEnv;

  public FusionLayerModelAccuracy(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * <p>Checks whether the CoverageMetadata of the given layer can be handled.</p>
   *
   * @param aLayer the layer to check
   * @param aView  the view to check
   * @return {@code true} if the CoverageMetadata of the given layer can be handled
   */
  @Override
  public boolean canHandle(ILcdLayer aLayer, ILcdView aView) {
    // Only tile store models that carry coverage metadata pass; the other methods here cast
    // without checking and rely on this.
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    if (!(modelDescriptor instanceof TLfnTileStoreModelDescriptor)) {
      return false;
    }
    TLfnTileStoreModelDescriptor tileStoreModelDescriptor = (TLfnTileStoreModelDescriptor) modelDescriptor;
    if (tileStoreModelDescriptor.getCoverageMetadata() == null) {
      return false;
    }
    // The subclass decides whether the coverage kind, raster or vector, is one it handles.
    return canHandle(tileStoreModelDescriptor.getCoverageMetadata());
  }

  @Override
  public double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    ALfnCoverageMetadata coverageMetadata = getCoverageMetadata(aLayer);
    // The scale denominator list, when present, takes precedence over the subclass fallback.
    List<Integer> scaleDenominators = coverageMetadata.getScaleDenominators();
    if (scaleDenominators.isEmpty()) {
      return getPixelDensityWhenNoScaleDenominators(coverageMetadata, aLevel);
    } else {
      // Levels beyond the last scale denominator use the last one.
      int level = Math.min(aLevel, scaleDenominators.size() - 1);
      int scaleDenominator = scaleDenominators.get(level);
      // The screen resolution of the Lucy environment enters this conversion, unlike the fallback
      // paths.
      return TLinScaleUtil.convertScaleDenominatorToPixelDensity(scaleDenominator, coverageMetadata.getGeoReference(), fLucyEnv.getScreenResolution());
    }
  }

  /**
   * Returns the pixel density for the given level when the CoverageMetadata doesn't have
   * any scale denominator information.
   *
   * @param aCoverageMetadata the CoverageMetadata object
   * @param aLevel            the level
   * @return the pixel density
   */
  protected abstract double getPixelDensityWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata, int aLevel);

  @Override
  public int getNumberOfLevels(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    ALfnCoverageMetadata aCoverageMetadata = getCoverageMetadata(aLayer);
    List<Integer> scaleDenominators = aCoverageMetadata.getScaleDenominators();
    // The maximum level is zero-based, hence +1; a list of denominators gives one level per entry.
    return scaleDenominators.isEmpty()
           ? getMaxLevelWhenNoScaleDenominators(aCoverageMetadata) + 1
           : scaleDenominators.size();
  }

  @Override
  public boolean isValidModelObject(ILcdLayer aLayer, ILcdView aView, Object aModelObject) {
    // Every model object is accepted.
    return true;
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    return getCoverageMetadata(aLayer).getBoundingBox();
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    // All levels share the coverage's full bounding box.
    return getBounds(aLayer, aView, aRaster);
  }

  /**
   * Returns the maximum level for the data in the given CoverageMetadata when there are no scale denominators in the CoverageMetadata object.
   *
   * @param aCoverageMetadata the CoverageMetadata object
   * @return the max level for the CoverageMetadata object
   */
  protected abstract int getMaxLevelWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata);

  /**
   * Returns whether the CoverageMetadata of the given layer can be handled.
   *
   * @param aCoverageMetadata the CoverageMetadata to check
   * @return {@code true} if the CoverageMetadata of the given layer can be handled
   */
  protected abstract boolean canHandle(ALfnCoverageMetadata aCoverageMetadata);

  /**
   * Returns the CoverageMetadata from the given ILcdLayer.
   *
   * @param aLayer the layer
   * @return the CoverageMetadata from the given ILcdLayer
   */
  protected ALfnCoverageMetadata getCoverageMetadata(ILcdLayer aLayer) {
    // Only valid after canHandle(ILcdLayer, ILcdView) returned true; otherwise the cast fails.
    return ((TLfnTileStoreModelDescriptor) aLayer.getModel().getModelDescriptor()).getCoverageMetadata();
  }
}
