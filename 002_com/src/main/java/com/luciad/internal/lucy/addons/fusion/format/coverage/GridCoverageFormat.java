/*
 * Grid variant of CoverageFormatBase: it accepts only GridCoverageMetadata and, when the coverage
 * lists no explicit levels, takes the level count and scales from the grid metadata.
 */
package com.luciad.internal.lucy.addons.fusion.format.coverage;

import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.GridCoverageMetadata;
import com.luciad.internal.fusion.scale.ScaleUtil;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Class that provides level and scale information for grid tilestore coverages.
 */
public class GridCoverageFormat extends CoverageFormatBase {

  /**
   * @param aLucyEnv lucy environment.
   */
  public GridCoverageFormat(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  protected boolean supportsCoverage(CoverageMetadata aCoverage) {
    return aCoverage instanceof GridCoverageMetadata;
  }

  @Override
  protected int getLevelCount(CoverageMetadata aCoverage) {
    // The minus one offsets the +1 the base class adds, so the reported count equals the grid's
    // own level count.
    return ((GridCoverageMetadata) aCoverage).getLevelCount() - 1;
  }

  @Override
  protected double computeScale(CoverageMetadata aCoverage, int aLevel) {
    return ScaleUtil.resolutionToScale(
        ScaleUtil.getLevelResolution((GridCoverageMetadata) aCoverage, aLevel),
        aCoverage.getReference()
    );
  }
}
