/*
 * Acts as the "Default" preset of the elevation color map editor. It ignores its input and returns
 * a fresh copy of the panel's initial color map, so choosing the preset restores that map.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.util.RasterLevels;

import java.util.function.Function;

class ElevationColorMapConverter implements Function {

  final ElevationColorMapPanel customizer;

  ElevationColorMapConverter(ElevationColorMapPanel aCustomizer) {
    customizer = aCustomizer;
  }

  public RasterLevels convert(RasterLevels aColorMap) {
    return ColorMapCodec.copyColorMap(customizer.colorMap);
  }

  @Override
  public Object apply(Object aColorMap) {
    return convert((RasterLevels) aColorMap);
  }
}
