package com.luciad.internal.lucy.gui.binding;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorButtonMouseListener extends MouseAdapter {
  final ColorChooserButton owner;

  ColorButtonMouseListener( ColorChooserButton owner ) {
    this.owner = owner;
  }

  /**
   * The event point is in the swatch's own coordinates, which is what contains expects.
   */
  @Override
  public void mouseReleased( MouseEvent event ) {
    // only react when the mouse is released inside the swatch
    if ( owner.isEnabled() && event.getComponent().contains( event.getPoint() ) ) {
      owner.chooseColor( event );
    }
  }
}
