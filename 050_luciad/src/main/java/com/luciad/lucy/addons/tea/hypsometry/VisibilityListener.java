/*
 * Re-checks the layer action's enabled state when a watched layer's "visible" property changes.
 * All other properties are ignored.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.util.d_2;

import java.beans.PropertyChangeEvent;

class VisibilityListener extends d_2<LayerHypsometryAction> {

  public VisibilityListener(LayerHypsometryAction aLayerHypsometryAction) {
    super(aLayerHypsometryAction);
  }

  protected void onPropertyChange(LayerHypsometryAction aLayerHypsometryAction, PropertyChangeEvent e) {
    if ("visible".equals(e.getPropertyName())) {
      aLayerHypsometryAction.refreshEnabled();
    }
  }

  /**
   * The cast relies on the source being the LayerHypsometryAction given to the constructor.
   */
  protected void propertyChangeImpl(Object aSource, PropertyChangeEvent e) {
    onPropertyChange((LayerHypsometryAction) aSource, e);
  }
}
