package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationSampler;
import com.luciad.model.Model;

/**
 * Pairs a decoded model with its sampler, so the model can be released and failures traced back to
 * this entry.
 */
class ModelProviderEntry {
  private final Model model;
  private final ElevationSampler provider;

  public ModelProviderEntry(Model model, ElevationSampler provider) {
    this.model = model;
    this.provider = provider;
  }

  public Model getModel() {
    return model;
  }

  public ElevationSampler getProvider() {
    return provider;
  }

}
