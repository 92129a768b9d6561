package com.luciad.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.internal.lightspeed.geometry.discretization.SampleAccessor;

/**
 * Bridges SampleAccessor to package-private settings: the sampled flag maps to the closed flag and
 * the sample count maps to the detail level. Both are read from built parameters and written
 * through a builder. DiscretizationSettings registers an instance when that class initializes.
 */
class RenderOptionsAccessor implements SampleAccessor {
  @Override
  public boolean isSampled(TLspShapeDiscretizationParameters options) {
    return options.isClosed();
  }

  @Override
  public int getSampleCount(TLspShapeDiscretizationParameters options) {
    return options.getDetailLevel();
  }

  @Override
  public void setSamplingFlag(RenderOptionsBuilder options, boolean isSampled) {
    options.setClosed(isSampled);
  }

  @Override
  public void setSampleCount(RenderOptionsBuilder options, int count) {
    options.setDetailLevel(count);
  }
}
