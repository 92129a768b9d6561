/*
 * Runnable that switches the add-on's application pane tool active or inactive; decode hands it to
 * invokeAndWait so this happens on the event thread.
 */
package com.luciad.lucy.addons.map;

class ApplyActiveState implements Runnable {
  final boolean active;
  final RotationStateCodec codec;

  ApplyActiveState(RotationStateCodec codec, boolean active) {
    this.codec = codec;
    this.active = active;
  }

  @Override
  public void run() {
    codec.addOn.getApplicationPaneTool().setApplicationPaneActive(active);
  }
}
