package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.PrefixFilter;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.callback.GXYLayerCallback;

/**
 * Layer callback that copies the layer properties of the action to the created hypsometric layer.
 */
class HypsometryLayerCallback implements GXYLayerCallback {

  /**
   * Reads the action's properties at callback time, not when the callback was created.
   */
  final HypsometryLayerAction action;

  HypsometryLayerCallback(HypsometryLayerAction aAction) {
    action = aAction;
  }

  @Override
  public void run(ILcdGXYLayer aHypsometricLayer) {
    // Assumes the layer factory produced a HypsometryLayer; another type fails with a
    // ClassCastException.
    HypsometryLayer layer = (HypsometryLayer) aHypsometricLayer;
    // This method updates all layer.tea properties from the action.
    ALcyProperties.synchronizeSFCT(new FilteredProperties(action.properties, new PrefixFilter(TLcyHypsometryAddon.LAYER_PREFIX)), layer.getProperties());

    // All properties are set, finish the layer setup.
    layer.setInitialized(true);
    // Initialization is flagged only after the copy, so the layer is not marked ready with partial
    // properties.
    layer.refresh();
  }
}
