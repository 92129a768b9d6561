/*
 * Runs on a newly linked layer's paint thread and synchronizes the layer's properties into the
 * panel's preferences, limited to keys under the panel's short prefix plus "layer.tea.".
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class PanelLayerInitializer implements ILcdGXYAsynchronousLayerRunnable {

  final AbstractTeaPanel panel;

  PanelLayerInitializer(AbstractTeaPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    PrefixFilter filter = new PrefixFilter(panel.getShortPrefix() + "layer.tea.");
    FilteredPropertyView filtered = new FilteredPropertyView(panel.preferences.getAllPreferences(), filter);
    ALcyProperties.synchronizeSFCT(((AbstractTeaLayer) layer).getProperties(), filtered);
  }

}
