/*
 * Describes a Lightspeed format for the models that a given filter accepts. The environment, the
 * long and short prefixes and the filter are fixed at construction, and the getters return them
 * unchanged. The format builds a layer factory for its layers and uses the image-layer measure
 * provider factory for measurements.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.measure.TLspImageLayerMeasureProviderFactory;

/**
 * A Lightspeed format for image layers.
 */
public final class LcyLspImageFormat extends ALcyLspFormat {

  private final ILcyLucyEnv lucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  private final ILcdFilter<ILcdModel> modelFilter;

  /**
   * Creates a format for the models accepted by the given filter.
   */
  public LcyLspImageFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ILcdFilter<ILcdModel> modelFilter) {
    lucyEnv = aLucyEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    this.modelFilter = modelFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // A new layer factory is created on each call and is given this format and the environment
    // that getLucyEnv returns.
    return new TLcyLspImageFormat$1(this, getLucyEnv());
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  public String getLongPrefix() {
    return longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return shortPrefix;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModelContext) {
    // A null model is rejected before the filter runs, so the filter never receives null.
    return aModelContext != null && modelFilter.accept(aModelContext);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLspImageLayerMeasureProviderFactory();
  }
}
