/*
 * Undoable that snapshots a layer's settings into a flat property map and later writes them back
 * onto the layer, then invalidates the view. Capture and restore use the same key prefix object
 * and the same extra prefix, so the keys written by captureState are the keys readProperties looks
 * for.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.util.properties.PropertyMapUtil;
import com.luciad.internal.samples.common.exception.ContextException;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.context.LayerContext;

import java.util.Map;

/**
*
* Undoable that captures and restores the settings of a layer as properties.
*/
class LayerPropertiesHandler2 extends LayerPropertiesUndoable {
  public LayerPropertiesHandler2(LayerContext inContext) throws ContextException {
    super(inContext);
  }

  @Override
  protected void captureState(Map outPropertyMap, LayerContext inContext) {

    // The cast requires the context layer to implement SettingsProvider, or it throws
    // ClassCastException; a null layer leaves the output map untouched.
    SettingsProvider layer = (SettingsProvider) inContext.getLayer();

    if (layer != null) {
      PropertyMap map = new PropertyMap();
      getKeyPrefix().writeProperties(layer, "", map);
      outPropertyMap.putAll(PropertyMapUtil.asProperties(map));
    }
  }

  @Override
  protected void restoreState(Map inPropertyMap, LayerContext inContext) throws UndoException {

    SettingsProvider layer = (SettingsProvider) inContext.getLayer();

    if (layer != null) {
      // Update GXYLayer
      PropertyMap map = new PropertyMap();
      // Copies the stored entries into a PropertyMap because readProperties reads from that type.
      map.putAll(inPropertyMap);
      getKeyPrefix().readProperties(map, "", layer);
      // Without this invalidation the view could keep showing the pre-undo settings until
      // something else repaints it.
      inContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }
}
