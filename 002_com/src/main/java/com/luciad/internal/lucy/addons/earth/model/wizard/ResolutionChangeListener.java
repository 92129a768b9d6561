/*
 * Updates the quality panel's pixel count label whenever the level combo changes. It shifts the
 * panel's base grid left by the level minus one and multiplies by a 128-pixel tile.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that shows the number of pixels when the quality level is changed.
 */
class ResolutionChangeListener implements ItemListener {

  final QualityModel panel;

  ResolutionChangeListener(QualityModel aTarget) {
    panel = aTarget;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    long levelValue = panel.resolutionModel.getSelectedLevel();
    // Example: a grid width of 4 at level 8 gives 4 << 7 = 512, times 128 = 65,536 pixels; at
    // level 12 it gives 1,048,576, shown as 1.05 Mpixels.
    long pixelWidth = ((long) panel.getPixelWidth()) << (levelValue - 1);
    long pixelHeight = ((long) panel.getPixelHeight()) << (levelValue - 1);
    long tileSize = 128l;
    long heightCount = 16l;
    String pixels = "<html>" + panel.formatPixels(pixelWidth * tileSize) + " x " + panel.formatPixels(pixelHeight * tileSize) + "</html>";
    panel.resolutionLabel.setText(pixels);
    // estimated memory size, not displayed
    long bytes = pixelWidth * pixelHeight * (
        Math.round(tileSize * tileSize * 4 * 0.1) +
            Math.round((heightCount + 1) * (heightCount + 1) * 8 * 4 * 0.8));
  }
}
