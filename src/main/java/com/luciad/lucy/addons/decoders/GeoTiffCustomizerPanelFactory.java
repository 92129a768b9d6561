/*
 * Supplies the GeoTIFF options panel as a customizer: the superclass gets
 * GeoTIFFOptionsPanel.FILTER to decide which objects qualify, and every request builds a new panel
 * without looking at the object passed in.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.addons.decoders.GeoTIFFOptionsPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class GeoTiffCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  GeoTiffCustomizerPanelFactory() {
    super(GeoTIFFOptionsPanel.FILTER);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new GeoTIFFOptionsPanel();
  }
}
