/*
 * Runs on the event thread through the codec's invokeAndWait call, activating the owner's layer
 * control pane and storing its application pane in slot 0 of the caller's one-element array.
 */
package com.luciad.lucy.addons.layercontrol;

import com.luciad.lucy.gui.ApplicationPane;

class ApplicationPaneFetcher implements Runnable {
  final MapLayerControlCodec codec;

  final ApplicationPane[] resultHolder;

  ApplicationPaneFetcher(MapLayerControlCodec codec, ApplicationPane[] resultHolder) {
    this.codec = codec;
    this.resultHolder = resultHolder;
  }

  @Override
  public void run() {
    codec.owner.getContentPanel().setApplicationPaneActive(true);
    resultHolder[0] = codec.owner.getContentPanel().getApplicationPane();
  }
}
