/*
 * Answers whether any ILcdModelHeightProviderFactory registered as a service in the Lucy
 * environment can build a height provider for a given model.
 */
package com.luciad.internal.lucy.util.height;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities related to heights.
 */
public class ModelHeightUtil {

  private ModelHeightUtil() {
  }

  /**
   * Tries each factory in service order with a geodetic reference as the required "geoReference"
   * property and no optional properties, and returns true at the first non-null provider. An
   * IllegalArgumentException counts as "unsupported" and moves on to the next factory, while any
   * other exception propagates. No factories, or none succeeding, gives false.
   */
  public static boolean hasHeightProvider(ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    List<ILcdModelHeightProviderFactory> factories = aLucyEnv.getServices(ILcdModelHeightProviderFactory.class);
    for (ILcdModelHeightProviderFactory factory : factories) {
      // New maps are built for each factory, so nothing one factory puts into them reaches the
      // next.
      Map<String, Object> requiredProperties = new HashMap<>();
      requiredProperties.put("geoReference", new TLcdGeodeticReference());
      Map<String, Object> optionalProperties = new HashMap<>();
      try {
        ILcdHeightProvider heightProvider = factory.createHeightProvider(aModel, requiredProperties, optionalProperties);
        if (heightProvider != null) {
          return true;
        }
      } catch (IllegalArgumentException e) {
        // This factory cannot create a height provider for the model.
      }
    }
    return false;
  }
}
