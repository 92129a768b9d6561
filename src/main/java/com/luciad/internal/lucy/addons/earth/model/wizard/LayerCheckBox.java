/*
 * Check box for one LayerTarget, labelled with its translated display name and enabled at
 * construction only if the layer has a view; the layer counts as available while the box is
 * enabled and the layer supports overlay.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.internal.lucy.addons.earth.layer.LayerTarget;
import com.luciad.lucy.util.language.Language;

import javax.swing.JCheckBox;

class LayerCheckBox extends JCheckBox {

  private LayerTarget layer;

  public LayerCheckBox(LayerTarget aLayer) {
    layer = aLayer;
    setEnabled(getLayer().hasView());
    setText(Language.getString(getLayer().getDisplayName()));
  }

  public LayerTarget getLayer() {
    return layer;
  }

  public boolean isLayerAvailable() {
    return isEnabled() && getLayer().supportsOverlay();
  }

}
