package com.luciad.lucy.addons.print;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

class PrintMapListener
    implements MapViewListener {


  final PrintActionManager owner;

  public PrintMapListener(PrintActionManager aPrintActionManager) {
    super();
    owner = aPrintActionManager;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    // Only events of type 0 install the print action. All other events are ignored.
    if (aEvent.getType() == 0) {
      final MapComponent2 mapComponent = aEvent.getMapComponent();
      owner.showPrintDialog(mapComponent);
    }
  }
}
