/*
 * Resolves the S-52 symbol descriptor for a feature, or null when it must not be drawn: tidal
 * objects are dropped when metadata display is off, and landmarks when soundings display is off.
 * The symbol type is chosen from the feature's edge count and set on the symbolizer's catalog
 * before portrayFeature runs, so that call depends on this order. Descriptors wider than the
 * display category are dropped unless the feature is a landmark.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.ConditionalSymbolizer;
import com.luciad.format.s52.DescriptorResolver;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s57.FeatureView;

class S52SymbolFilter implements DescriptorResolver {

  private final DisplaySettings displaySettings;
  private final ConditionalSymbolizer styler;

  S52SymbolFilter(DisplaySettings displaySettings, ConditionalSymbolizer styler) {
    this.displaySettings = displaySettings;
    this.styler = styler;
  }

  @Override
  public SymbolDescriptor resolveDescriptor(FeatureView feature) {
    //evaluate the metadata
    if (!displaySettings.isDisplayMetadata()) {
      if (FeatureUtils.isTidalObject(feature)) {
        return null;
      }
    }
    //evaluate the sounding
    if (!displaySettings.isDisplaySoundings()) {
      if (FeatureUtils.isLandmark(feature)) {
        return null;
      }
    }
    int pointSymbolType;
    // Edge count 0 uses the point symbol setting, 1 the fixed type 3 and 2 the area boundary
    // setting; any other count, such as 3, throws.
    if (feature.getEdgeCount() == 0) {
      pointSymbolType = displaySettings.getPointSymbolType();
    } else if (feature.getEdgeCount() == 1) {
      pointSymbolType = 3;
    } else if (feature.getEdgeCount() == 2) {
      pointSymbolType = displaySettings.getAreaBoundarySymbolType();
    } else {
      throw new IllegalArgumentException("Unknown s57 shape type " + feature);
    }
    styler.getSymbolCatalog().setSymbolType(pointSymbolType);
    SymbolDescriptor descriptor = styler.portrayFeature(feature);
    if (descriptor == null) {
      return null;
    }
    //a landmark is special
    if (descriptor.getMaxWidth() > displaySettings.getDisplayCategory() && !FeatureUtils.isLandmark(feature)) {
      return null;
    }
    return descriptor;
  }
}
