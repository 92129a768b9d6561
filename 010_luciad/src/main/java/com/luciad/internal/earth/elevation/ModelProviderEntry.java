/*
 * Pairs a decoded element model with the sampler built for it; the model is kept so it can be
 * released when the element's value is replaced.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationSampler;
import com.luciad.model.ILcdModel;

class ModelProviderEntry {
  private final ILcdModel model;
  private final ElevationSampler provider;

  public ModelProviderEntry(ILcdModel model, ElevationSampler provider) {
    this.model = model;
    this.provider = provider;
  }

  public ILcdModel getModel() {
    return model;
  }

  public ElevationSampler getProvider() {
    return provider;
  }

}
