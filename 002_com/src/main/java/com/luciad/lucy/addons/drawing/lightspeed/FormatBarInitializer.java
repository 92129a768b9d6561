/*
 * Deferred retry of the format bar's settings registration: run later on the EDT, it requires the
 * map's drawing settings to exist, failing otherwise, and then registers the bar's listener.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.util.Preconditions;

class FormatBarInitializer implements Runnable {
  final DrawingFormatBar formatBar;

  FormatBarInitializer( DrawingFormatBar aFormatBar ) {
    formatBar = aFormatBar;
  }

  @Override
  public void run() {
    Preconditions.checkNotNull(
        formatBar.addOn.getDrawingSettingsForMap( formatBar.mapComponent.getView() ) );
    formatBar.registerSettingsListener();
  }
}
