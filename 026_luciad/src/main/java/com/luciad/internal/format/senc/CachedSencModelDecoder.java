/*
 * Stores the model's loaded model in a map supplied by the caller and keyed by the source string,
 * so instances given the same map and source share one loaded model. Lookups read the entry for
 * getSource(), and setting a model either replaces that entry or removes it.
 */
package com.luciad.internal.format.senc;

import com.luciad.internal.format.s57.LazyS57Model;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ShapeOptions;

import java.util.Map;

/**
 * <p>Lazily loaded model that keeps its loaded model in a map which is shared
 * between instances and keyed by source.</p>
 */
public class CachedSencModelDecoder extends LazyS57Model {

  /**
   * The map is the caller's object and is not copied, so entries written here are visible to every
   * other holder of the same map.
   */
  final private Map<String, com.luciad.model.CacheableModel> cache;

  public CachedSencModelDecoder(String aSource, ILcdModelDecoder aModelDecoder,
                                ILcdModelReference aModelReference,
                                com.luciad.model.BasicModelDescriptor modelDescriptor,
                                ShapeOptions options,
                                Map<String, com.luciad.model.CacheableModel> aModels) {
    super(aSource, aModelDecoder, aModelReference, modelDescriptor, options);
    cache = aModels;
  }

  @Override
  protected com.luciad.model.CacheableModel getCachedModel() {
    return cache.get(getSource());
  }

  @Override
  protected void setCachedModel(com.luciad.model.CacheableModel aModel) {
    // Passing null drops the entry rather than storing a null value, so a later getCachedModel for
    // this source returns null.
    if (aModel == null) {
      cache.remove(getSource());
    } else {
      cache.put(getSource(), aModel);
    }
  }

}
