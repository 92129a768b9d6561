package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Automatically creates and removes an action for controlling the format bar when a map component appears or disappears.
 */
class FormatBarMapListener
    implements MapManagerListener<ILcdView, ILcdLayer> {

  final TLcyFormatBarAddOn addOn;

  FormatBarMapListener(TLcyFormatBarAddOn aFormatBarAddOn) {
    addOn = aFormatBarAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aEvent) {
    // 0: map component added, 1: map component removed
    if (aEvent.getId() == 0) {
      // ensureFormatBar ignores unsupported and already handled components.
      addOn.ensureFormatBar(addOn.getLucyEnv(), aEvent.getMapComponent());
    }
    else if (aEvent.getId() == 1) {
      // Dropping the entry lets the view get a fresh action if it is added again.
      addOn.formatBarActions.remove(aEvent.getMapComponent().getMainView());
    }
  }
}
