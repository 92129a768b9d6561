/*
 * Immutable bundle of the resolved layer style, style descriptor and shape-elevation flag.
 * TerrainLayer builds it from a request's styles, and needsNewTileSet compares it with the
 * renderer's copy.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.descriptor.StyleDescriptor;

public class TerrainParams {
  private final TLspLayerStyle layerStyle;
  private final StyleDescriptor styleDescriptor;
  private final boolean useShapeElevation;

  public TerrainParams(TLspLayerStyle layerStyle, StyleDescriptor styleDescriptor, boolean useShapeElevation) {
    this.layerStyle = layerStyle;
    this.styleDescriptor = styleDescriptor;
    this.useShapeElevation = useShapeElevation;
  }

  public final TLspLayerStyle getLayerStyle() {
    return layerStyle;
  }

  public final StyleDescriptor getStyleDescriptor() {
    return styleDescriptor;
  }

  public final boolean isShapeElevationUsed() {
    return useShapeElevation;
  }

  /**
   * Gives null when no layer style was resolved; needsNewTileSet compares modes with !=, so null
   * against a mode counts as a change.
   */
  public final ElevationMode getElevationMode() {
    return layerStyle != null ? layerStyle.getElevationMode() : null;
  }
}
