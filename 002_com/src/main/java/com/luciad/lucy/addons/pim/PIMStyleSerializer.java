/*
 * Stores and restores four TrackLayer style settings: default colour, selection colour, icon size
 * and line width. Each is written as a property keyed by the caller's prefix, this serializer's
 * prefix and a fixed name. Layers of any other type are left untouched in both directions.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.style.gxy.StyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

class PIMStyleSerializer implements StyleCodec {

  static final String DEFAULT_COLOR_KEY = "defaultColor";
  static final String SELECTION_COLOR_KEY = "selectionColor";
  static final String ICON_SIZE_KEY = "iconSize";
  static final String LINE_WIDTH_KEY = "lineWidth";

  private String keyPrefix;

  PIMStyleSerializer(String keyPrefix) {
    this.keyPrefix = keyPrefix;
  }

  @Override
  public void storeStyle(ILcdGXYLayer aLayer, ILcdGXYPainter aEditor, String aKeyPrefix, ALcyProperties aStyle) {
    if (aLayer instanceof TrackLayer) {
      TrackLayer layer = (TrackLayer)aLayer;
      // Key parts are joined without separators, so map. plus pim. plus defaultColor gives
      // map.pim.defaultColor; any dot has to come from the prefixes themselves.
      aStyle.putColor(aKeyPrefix + keyPrefix + DEFAULT_COLOR_KEY, layer.getDefaultColor());
      aStyle.putColor(aKeyPrefix + keyPrefix + SELECTION_COLOR_KEY, layer.getSelectionColor());
      aStyle.putInt(aKeyPrefix + keyPrefix + ICON_SIZE_KEY, layer.getIconSize());
      aStyle.putInt(aKeyPrefix + keyPrefix + LINE_WIDTH_KEY, layer.getLineWidth());
    }
  }

  @Override
  public void restoreStyle(ILcdGXYLayer aLayer, ILcdGXYPainter aEditor, String aKeyPrefix, ALcyProperties aStyle) {
    if (aLayer instanceof TrackLayer) {
      TrackLayer layer = (TrackLayer)aLayer;
      // Each current value serves as the default, so a missing key leaves that setting unchanged;
      // restoreStyle must use the same prefixes that storeStyle used.
      layer.setDefaultColor(aStyle.getColor(aKeyPrefix + keyPrefix + DEFAULT_COLOR_KEY, layer.getDefaultColor()));
      layer.setSelectionColor(aStyle.getColor(aKeyPrefix + keyPrefix + SELECTION_COLOR_KEY, layer.getSelectionColor()));
      layer.setIconSize(aStyle.getInt(aKeyPrefix + keyPrefix + ICON_SIZE_KEY, ((TrackLayer)aLayer).getIconSize()));
      layer.setLineWidth(aStyle.getInt(aKeyPrefix + keyPrefix + LINE_WIDTH_KEY, layer.getLineWidth()));
    }
  }
}
