package com.luciad.lucy.addons.previewer;

import com.luciad.util.am;

class PreviewStateListener implements com.luciad.util.p {

  final TLcyPreviewAddOn addOn;

  PreviewStateListener(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
  }

  /**
   * Every state change, whatever its content, is passed on to the add-on.
   */
  @Override
  public void stateChanged(am aChangeEvent) {
    addOn.fCc();
  }
}
