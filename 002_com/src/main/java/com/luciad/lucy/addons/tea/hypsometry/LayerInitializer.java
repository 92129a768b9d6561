/*
 * Task run on a hypsometry layer: it synchronizes the owning shape action's properties under the
 * "TLcyHypsometryAddon.layer.tea." prefix with the layer's own properties, then rebuilds the
 * layer's painter and refreshes it.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.PrefixFilter;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.tasks.LayerTask;

/**
 * Task that copies the hypsometry properties to a layer.
 */
class LayerInitializer implements LayerTask {
  final HypsometryShapeAction owner;

  LayerInitializer(HypsometryShapeAction owner) {
    this.owner = owner;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // The cast throws ClassCastException for any layer that is not a HypsometryLayer, so the task
    // must only be run on such layers.
    HypsometryLayer hypsometryLayer = (HypsometryLayer) aLayer;
    ALcyProperties.synchronizeSFCT(
        new FilteredPropertyView(owner.properties, new PrefixFilter("TLcyHypsometryAddon.layer.tea.")),
        hypsometryLayer.getProperties()
    );
    hypsometryLayer.updatePainter(true);
    hypsometryLayer.refresh();
  }
}
