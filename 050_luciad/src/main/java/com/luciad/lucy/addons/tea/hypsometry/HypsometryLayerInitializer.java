/*
 * Runs on a freshly created hypsometric layer. It copies the owning action's settings under
 * "TLcyHypsometryAddon.layer.tea." into the layer's own properties, then calls oK(true) and aRx()
 * on the layer.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.view.gxy.a.a_2;

class HypsometryLayerInitializer implements a_2 {

  final LayerHypsometryAction owner;

  HypsometryLayerInitializer(LayerHypsometryAction aOwner) {
    owner = aOwner;
  }

  public void run(com.luciad.view.gxy.A aLayer) {
    A hypsometricLayer = (A) aLayer;

    // Apply the configured layer settings to the new layer's properties.
    com.luciad.lucy.util.e.a_2.e(new com.luciad.internal.lucy.util.d.a_2(
            owner.properties,
            new com.luciad.internal.lucy.addons.tea.i("TLcyHypsometryAddon.layer.tea.")),
            hypsometricLayer.getProperties());

    // These calls come after the settings copy, so they act on the layer with its configured
    // properties in place.
    hypsometricLayer.oK(true);

    hypsometricLayer.aRx();
  }
}
