/*
 * Performs deferred setup for a DrawingFormatBar: it initialises the map's drawing settings
 * through DrawingUtil and then retries attachLayerListener.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.util.DrawingUtil;

class FormatBarInitializer implements Runnable {

  final DrawingFormatBar formatBar;

  FormatBarInitializer(DrawingFormatBar aFormatBar) {
    formatBar = aFormatBar;
  }

  @Override
  public void run() {
    DrawingUtil.initialize(formatBar.addOn.getDrawingSettingsForMap(formatBar.map.getMap()));
    formatBar.attachLayerListener();
  }
}
