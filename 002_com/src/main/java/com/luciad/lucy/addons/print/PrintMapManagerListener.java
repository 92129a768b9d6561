package com.luciad.lucy.addons.print;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;

/**
 * <p>Forwards the map manager events of type 0 and 1 for a map component
 * to the print add-on.</p>
 *
 */
class PrintMapManagerListener implements MapManagerListener {
  final TLcyPrintAddOn printAddOn;

  PrintMapManagerListener(TLcyPrintAddOn aAddOn) {
    printAddOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    // Type 0 installs the print actions on the map component and type 1 releases its print
    // properties. Other types are ignored.
    switch (aEvent.getId()) {
    case 0:
      printAddOn.installMapActions(aEvent.getMapComponent());
      break;

    case 1:
      printAddOn.releaseMapProperties(aEvent.getMapComponent());
      break;

    default:
      // nothing
      break;
    }
  }

}
