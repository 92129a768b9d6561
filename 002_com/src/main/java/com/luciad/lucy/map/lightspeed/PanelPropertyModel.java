/*
 * A MapComponentBase bound to one LspMapPanel that fires its property change events from that
 * panel, so listeners registered on the panel see the delegate's changes.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.MapComponentBase;
import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

class PanelPropertyModel extends MapComponentBase<TLspLayer, ILspView> {

  final LspMapPanel panel;

  PanelPropertyModel(LspMapPanel panel, GenericMapComponent mapComponent) {
    super(mapComponent);
    this.panel = panel;
  }

  @Override
  //override this method to forward property changes to components of the UI
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    panel.firePropertyChange(propertyName, oldValue, newValue);
  }
}
