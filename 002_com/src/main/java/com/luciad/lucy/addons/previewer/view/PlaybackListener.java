/*
 * Refreshes its panel's play/pause and stop controls on every simulator notification, so the
 * buttons follow state changes not made through them.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class PlaybackListener  implements PreviewAddOnListener {

  final PlaybackControlPanel owner;

  PlaybackListener(PlaybackControlPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void previewAddOnChanged(SimulatorModelEvent aEvent) {
    owner.refreshControls();
  }
}
