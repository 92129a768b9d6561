/*
 * A popup-menu button whose preferred height can be pinned to a fixed value, and whose added or
 * removed child components go into its popup menu instead of the button.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPopupMenu;

import com.luciad.internal.samples.common.gui.PopupMenuButton;

class FixedHeightPopupToolBar extends PopupMenuButton {
  private final int fHeight;

  public FixedHeightPopupToolBar( int aHeight, boolean aCenterIcon ) {
    super( new JPopupMenu(), aCenterIcon);
    fHeight = aHeight;
  }

  public Dimension getPreferredSize() {
    Dimension preferred_size = super.getPreferredSize();
    // An fHeight of -1 keeps the inherited height; any other value replaces it, e.g. 24 turns a
    // 30x30 preferred size into 30x24.
    if ( preferred_size != null && fHeight != -1 ) {
      preferred_size.height = fHeight;
    }
    return preferred_size;
  }

  protected void addImpl( Component comp, Object constraints, int index ) {
    getPopupMenu().add( comp, constraints, index );
  }

  public void remove( Component comp ) {
    getPopupMenu().remove( comp );
  }
}
