package com.luciad.internal.lucy.util.source;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.layer.LayerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class can be used to check whether a data source is available
 */
public class SourceChecker {

  /**
   * Static helpers only; this class is not meant to be instantiated.
   */
  private SourceChecker() {
  }

  /**
   * Check whether the given data model's source is available or not. To determine whether the source is available,
   * all layer factories found in the environment are used. If none of them creates a layer for the given model,
   * false is returned.
   * @param aModel The model for which to check the source
   * @param aEnv the lucy env, can contain extensions
   * @return true if the given model's source is available
   */
  public static boolean hasSource(final ILcdModel aModel, ILcyLucyEnv aEnv) {
    List<LayerFactory> extensions = aEnv.getServices(LayerFactory.class);
    for (LayerFactory extension : extensions) {
      // Fresh maps for every factory, so anything one factory stores in them cannot influence the
      // next attempt.
      Map<String, Object> layerProperties = new HashMap<>();
      TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
      layerProperties.put("geoReference", geodeticReference);
      Map<String, Object> modelProperties = new HashMap<>();
      try {
        // Only IllegalArgumentException counts as "cannot handle this model"; any other exception
        // from a factory reaches the caller.
        Object layer = extension.createLayer(aModel, layerProperties, modelProperties);
        if (layer != null) {
          return true;
        }
      } catch (IllegalArgumentException e) {
        // Ignore, we try every layer factory we can find to determine whether it can create a layer or not.
      }
    }
    // Also reached when the environment holds no LayerFactory at all.
    return false;
  }
}
