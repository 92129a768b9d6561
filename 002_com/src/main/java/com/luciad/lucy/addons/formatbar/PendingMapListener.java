/*
 * Waits until the panel's map component is registered with the combined map manager, then
 * refreshes the panel once and unregisters itself, because refreshCard does nothing while the
 * component is unregistered.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class PendingMapListener
    implements MapManagerListener<ILcdView, ILcdLayer> {
  final FormatBarPanel panel;

  PendingMapListener(FormatBarPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // 0: map component added
    if (aEvent.getId() == 0 && aEvent.getMapComponent() == panel.mapComponent) {
      panel.refreshCard();
      panel.lucyEnv.getCombinedMapManager().removeMapManagerListener(this);
    }
  }
}
