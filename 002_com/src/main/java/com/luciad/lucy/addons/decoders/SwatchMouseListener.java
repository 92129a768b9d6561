/*
 * On a mouse press, maps the click point to a palette index through the swatch grid. Presses on
 * cells past the end of the palette return -1 and are ignored. Otherwise the grid's selection and
 * the panel's selection model are both updated, and ColorSwatch reads these when OK is pressed.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Implements the behavior when swatches are selected
 */
class SwatchMouseListener extends MouseAdapter {
  SwatchMouseListener(PolColorChooserPanel aPolColorChooserPanel) {
    fPolColorChooserPanel = aPolColorChooserPanel;
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    int lIndex = fPolColorChooserPanel.fSwatchGrid.indexAt(aMouseEvent.getX(), aMouseEvent.getY());
    if (lIndex != -1) {
      fPolColorChooserPanel.fSwatchGrid.setSelectedIndex(lIndex);
      fPolColorChooserPanel.getColorSelectionModel().setSelectedColor(fPolColorChooserPanel.fSwatchGrid.getColor(lIndex));
    }
  }

  final PolColorChooserPanel fPolColorChooserPanel;
}
