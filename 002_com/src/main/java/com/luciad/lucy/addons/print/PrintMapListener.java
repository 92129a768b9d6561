/*
 * Forwards map-manager events whose id is 0 to PrintActionManager.showPrintDialog for the event's
 * map component; events with any other id are ignored.
 */
package com.luciad.lucy.addons.print;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class PrintMapListener
    implements ILcyMapManagerListener {


  final PrintActionManager owner;

  public PrintMapListener(PrintActionManager aPrintActionManager) {
    super();
    owner = aPrintActionManager;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0) {
      final ILcyMapComponent mapComponent = aEvent.getMapComponent();
      owner.showPrintDialog(mapComponent);
    }
  }
}
