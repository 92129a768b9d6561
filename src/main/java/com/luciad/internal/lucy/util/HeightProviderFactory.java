/*
 * Builds height providers for a GXY view in a given geographic reference: one wraps the view in a
 * Lucy view height provider, the other returns a PixelDensityHeightProvider.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

public class HeightProviderFactory {

  public static ILcdHeightProvider createViewHeightProvider(ILcdGXYView aView, ILcdGeoReference aReference, ILcyLucyEnv aLucyEnv) {
    // The reference is the only required property, under the key "geoReference"; the optional map
    // stays empty.
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put("geoReference", aReference);
    Map<String, Object> optionalProperties = new HashMap<String, Object>();

    return new TLcyViewHeightProvider<>(aView, requiredProperties, optionalProperties, aLucyEnv);
  }

  public static ILcdHeightProvider createGeoHeightProvider(ILcdGXYView aView, ILcdGeoReference aReference, ILcyLucyEnv aLucyEnv) {
    return new PixelDensityHeightProvider(aView, aReference, aLucyEnv);
  }
}
