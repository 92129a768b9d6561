/*
 * Saves a SettingsProvider layer's settings by copying them through the key prefix into a
 * PropertyMap and then into the given map. Restores them by the reverse route and then repaints
 * the view. A context whose layer is null is skipped in both directions.
 */
package com.luciad.lucy.addons.map;

import java.util.Map;

/**
 * An undoable change for the layer's paint style. It stores the properties of a
 * {@link com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider} layer and applies them again.
 *
 * @see com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider
 */
class PaintStyleSettingsModel extends com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable {
  public PaintStyleSettingsModel(com.luciad.lucy.util.context.LayerContext pContext) throws com.luciad.internal.samples.common.undo.UndoableException {
    super(pContext);
  }

  @Override
  protected void captureState(Map aMap, com.luciad.lucy.util.context.LayerContext aContext) {
    com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider provider = (com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider) aContext.getLayer();
    // A context without a layer leaves aMap untouched.
    if (provider != null) {
      com.luciad.lucy.util.PropertyMap map = new com.luciad.lucy.util.PropertyMap();
      getKeyPrefix().copyFromProvider(provider, "", map);
      // ConfigUtil.asProperties converts the PropertyMap before its entries are added; putAll
      // overwrites matching keys and keeps any other entries already in aMap.
      aMap.putAll(com.luciad.internal.lucy.util.config.ConfigUtil.asProperties(map));
    }
  }

  @Override
  protected void restoreState(Map aMap, com.luciad.lucy.util.context.LayerContext aContext) throws com.luciad.gui.UndoException {
    com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider provider = (com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider) aContext.getLayer();
    if (provider != null) {
      com.luciad.lucy.util.PropertyMap map = new com.luciad.lucy.util.PropertyMap();
      // The saved entries are loaded into a new PropertyMap so the codec can write them to the
      // layer under the same prefix used when they were captured.
      map.putAll(aMap);
      getKeyPrefix().copyToProvider(map, "", provider);
      // The view is invalidated after the settings are written, so the layer is repainted with the
      // restored style.
      aContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }
}
