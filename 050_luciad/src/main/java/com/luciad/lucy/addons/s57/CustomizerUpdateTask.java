/*
 * Runnable that refreshes the customizer of the listener's panel from that customizer's display
 * settings.
 */
package com.luciad.lucy.addons.s57;

class CustomizerUpdateTask implements Runnable {
  final CustomizerPropertyListener listener;

  CustomizerUpdateTask(CustomizerPropertyListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    listener.panel.customizer.updateUIFromDisplaySettings();
  }
}
