/*
 * Creates a new PixelDensityModel on each call, taking its density from the "pixelDensity"
 * property, and reports the shared height descriptor list.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.earth.util.ElevationSamplerFactory;
import com.luciad.internal.util.lang.NumberUtil;
import com.luciad.model.ILcdModel;

import java.util.List;
import java.util.Map;

class PixelDensityModelFactory implements ElevationSamplerFactory {

  public ElevationSampler createSampler(ILcdModel model, Map<String, Object> properties) {
    // The model argument is unused; a "pixelDensity" value of any type other than Double makes the
    // cast throw ClassCastException.
    double pd = NumberUtil.toDouble((Double) (properties.get("pixelDensity")));
    return new PixelDensityModel(pd);
  }

  public List<ElevationDescriptor> getDescriptors(ILcdModel model) {
    return ElevationTileSet2.attributes;
  }
}
