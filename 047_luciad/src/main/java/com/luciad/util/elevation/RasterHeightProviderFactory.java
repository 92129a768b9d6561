package com.luciad.util.elevation;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * This class is an extension of {@link FileReadingMode}, which can be used to create an {@link MeasureAccess}
 * from a {@link RasterModel} or a {@link RasterLevel}.
 *
 * Without a 'pixelDensity' property the levels of a {@link RasterModel} are used in reverse order; with it they
 * are sorted according to that pixel density.
 */
public class RasterHeightProviderFactory extends FileReadingMode {

  @Override
  protected MeasureAccess createHeightProvider(Object model, Map<String, Object> properties, Map<String, Object> defaultProperties) throws MissingPropertyException, UnsupportedPropertiesException {
    // Copies are consumed so the caller's maps keep all their keys.
    Map<String, Object> props = PropertyMaps.copyOf(properties);
    Map<String, Object> defaultProps = PropertyMaps.copyOf(defaultProperties);

    if (model instanceof RasterLevel) {
      RasterLevel level = (RasterLevel) model;
      return createProvider(level, props, defaultProps);
    } else if (model instanceof RasterModel) {
      RasterModel rasterModel = (RasterModel) model;
      return createProviders(rasterModel, props, defaultProps);
    }

    // Models that are neither a raster level nor a raster model get no provider.
    return null;
  }

  @Override
  protected boolean accepts(ILcdModel model) {
    if (super.accepts(model)) {
      // The model is held through the lease while its elements are enumerated and released when
      // the loop returns.
      try (Releasable lease = ResourceTracker.acquire(model)) {
        for (Enumeration en = model.elements(); en.hasMoreElements(); ) {
          Object elem = en.nextElement();
          if (elem instanceof RasterLevel || elem instanceof RasterModel) {
            return true;
          }
        }
      }
    }

    return false;
  }
  private MeasureAccess createProviders(RasterModel rasterModel, Map<String, Object> inputProperties, Map<String, Object> defaultProperties) throws MissingPropertyException, UnsupportedPropertiesException {
    int count = rasterModel.getRasterCount();
    List<RasterLevel> list = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      list.add(rasterModel.getRaster(i));
    }

    // Sorting precedes creation so combined providers keep the sorted level order.
    sortByPixelDensity(list, inputProperties, defaultProperties);

    List<MeasureAccess> providers = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      // Each level gets fresh copies because creating a provider removes the properties it
      // consumes.
      MeasureAccess hp = createProvider(list.get(i), PropertyMaps.copyOf(inputProperties), PropertyMaps.copyOf(defaultProperties));
      if (hp != null) {
        providers.add(hp);
      }
    }

    return HeightProviders.combine(providers);
  }

  private MeasureAccess createProvider(RasterLevel level, Map<String, Object> inputProperties, Map<String, Object> defaultProperties) throws MissingPropertyException, UnsupportedPropertiesException {

    // First retrieve the interpolate data property, which is independent of the chosen provider implementation.
    boolean interpolate = false;
    if (PropertyMaps.containsProperty("interpolateData", inputProperties, defaultProperties)) {
      // The cast fails with an exception if the value is not a Boolean, and unboxing a null value
      // throws.
      interpolate = (Boolean) PropertyMaps.remove("interpolateData", inputProperties, defaultProperties);
    }

    // Then the valid height range and create the correct provider implementation.
    MeasureAccess hp;
    if (PropertyMaps.containsProperty("minValidHeight", inputProperties, defaultProperties) ||
        PropertyMaps.containsProperty("maxValidHeight", inputProperties, defaultProperties)) {
      // A missing bound keeps the provider's default.
      Integer min = (Integer) PropertyMaps.remove("minValidHeight", inputProperties, defaultProperties);
      Integer max = (Integer) PropertyMaps.remove("maxValidHeight", inputProperties, defaultProperties);
      int minValidHeight = min != null ? min : -12000;
      int maxValidHeight = max != null ? max : 10000;

      if (interpolate) {
        hp = new InterpolatedRasterHeightProvider(level, minValidHeight, maxValidHeight);
      } else {
        hp = new RasterHeightProvider(level, minValidHeight, maxValidHeight);
      }
    } else {
      if (interpolate) {
        hp = new InterpolatedRasterHeightProvider(level);
      } else {
        hp = new RasterHeightProvider(level);
      }
    }

    // Test the given properties for unsupported data.
    PropertyMaps.assertNoUnsupported(inputProperties);

    return hp;
  }

  private void sortByPixelDensity(List<RasterLevel> list, Map<String, Object> inputProperties, Map<String, Object> defaultProperties) {
    if (PropertyMaps.containsProperty("pixelDensity", inputProperties, defaultProperties)) {
      // The value is consumed here, so it is not left in the input map for the per-level
      // creation.
      double pixelDensity = (Double) PropertyMaps.remove("pixelDensity", inputProperties, defaultProperties);
      list.sort(new PixelDensityComparator(this, pixelDensity));
    } else {
      // Without a pixel density the levels are simply reversed.
      Collections.reverse(list);
    }
  }
}
