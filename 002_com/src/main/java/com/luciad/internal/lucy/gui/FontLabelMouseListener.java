/*
 * Opens the font chooser of a FontLabelPanel when a mouse button is released over the enabled
 * component this listens to.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FontLabelMouseListener extends MouseAdapter {
  final FontLabelPanel fontLabelPanel;

  FontLabelMouseListener( FontLabelPanel aFontLabelPanel ) {
    fontLabelPanel = aFontLabelPanel;
  }

  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    Component c = aMouseEvent.getComponent();
    // A release outside the component, after dragging away, is ignored.
    if ( c.isEnabled() && c.contains( aMouseEvent.getPoint() ) ) {
      fontLabelPanel.chooseFont( aMouseEvent );
    }
  }
}
