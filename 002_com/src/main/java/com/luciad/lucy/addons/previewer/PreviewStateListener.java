/*
 * Reacts to any change event by calling the add-on's fCc(), regardless of the event's contents.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.util.TLcdChangeEvent;

class PreviewStateListener implements com.luciad.util.ILcdChangeListener {

  final TLcyPreviewAddOn addOn;

  PreviewStateListener(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    addOn.fCc();
  }
}
