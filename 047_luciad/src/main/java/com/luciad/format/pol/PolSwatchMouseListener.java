/*
 * Handles presses on a chooser's swatch panel. It maps the press point to a swatch index and, when
 * the point falls on a swatch, selects it and pushes its color into the chooser's selection model.
 */
package com.luciad.format.pol;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PolSwatchMouseListener extends MouseAdapter {
  final PolColorChooserPanel chooser;

  PolSwatchMouseListener(PolColorChooserPanel aPanel) {
    super();
    chooser = aPanel;
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    int idx = chooser.swatchPanel.indexAt(aEvent.getX(), aEvent.getY());
    // -1 means the press fell on an empty cell after the last swatch; the selection and the model
    // stay unchanged.
    if (idx != -1) {
      chooser.swatchPanel.setSelectedIndex(idx);
      chooser.getColorSelectionModel().setSelectedColor(chooser.swatchPanel.getColor(idx));
    }
  }

}
