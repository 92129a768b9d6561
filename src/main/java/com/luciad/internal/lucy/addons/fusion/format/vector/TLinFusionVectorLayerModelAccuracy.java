/*
 * Supplies the vector-specific parts of the Fusion layer accuracy. It accepts only vector coverage
 * metadata. When no scale denominators are stored, it takes the top level from the metadata and
 * computes each level's scale denominator before turning it into a pixel density.
 */
package com.luciad.internal.lucy.addons.fusion.format.vector;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Implementation of ILinLayerModelAccuracy for Fusion vector layers.
 */
public class TLinFusionVectorLayerModelAccuracy extends FusionLayerModelAccuracy {

  public TLinFusionVectorLayerModelAccuracy(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  protected boolean canHandle(ALfnCoverageMetadata aCoverageMetadata) {
    return aCoverageMetadata instanceof TLfnVectorCoverageMetadata;
  }

  @Override
  protected int getMaxLevelWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata) {
    // The base class turns this into a level count by adding one, so a max level of 10 gives 11
    // levels.
    return ((TLfnVectorCoverageMetadata) aCoverageMetadata).getMaxLevel();
  }

  @Override
  protected double getPixelDensityWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata, int aLevel) {
    TLfnVectorCoverageMetadata vectorCoverageMetadata = (TLfnVectorCoverageMetadata) aCoverageMetadata;
    int scaleDenominator = TLinScaleUtil.getScaleDenominator(vectorCoverageMetadata, aLevel);
    // Unlike the base class's scale-denominator branch, this conversion is not given the screen
    // resolution.
    return TLinScaleUtil.convertScaleDenominatorToPixelDensity(scaleDenominator, aCoverageMetadata.getGeoReference());
  }
}
