/*
 * A PopupPanel built on a fresh JPopupMenu whose preferred height can be pinned to a fixed value,
 * while adds and removals go to the popup menu returned by getPopupMenu instead of the panel
 * itself.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPopupMenu;

import com.luciad.internal.samples.common.gui.PopupPanel;

class FixedHeightPopupPanel extends PopupPanel {

  // -1 keeps the preferred height of the super class
  private final int fixedHeight;

  public FixedHeightPopupPanel( int aFixedHeight, boolean aSeparatorsEnabled ) {
    super( new JPopupMenu(), aSeparatorsEnabled );
    fixedHeight = aFixedHeight;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // For example, a super size of 200x350 with fixedHeight 120 gives 200x120; the width is never
    // changed.
    if ( size != null && fixedHeight != -1 ) {
      size.height = fixedHeight;
    }
    return size;
  }

  @Override
  protected void addImpl( Component comp, Object constraints, int index ) {
    getPopupMenu().add( comp, constraints, index );
  }

  @Override
  public void remove( Component component ) {
    getPopupMenu().remove( component );
  }
}
