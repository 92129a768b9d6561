package com.luciad.gui.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/*
   Registers the owner with the tooltip manager while the mouse is over it,
   and unregisters it again when the mouse leaves.
   */
class ToolTipRegistrar extends MouseAdapter {
  ToolTipRegistrar( ColorMapSetting owner ) {
    super();
    this.owner = owner;
  }

  final ColorMapSetting owner;

  public void mouseEntered( MouseEvent e ) {
    super.mouseEntered( e );
    // The owner is registered only while the pointer is over it, so the tooltip manager does not
    // track it the rest of the time.
    ToolTipManager.sharedInstance().registerComponent( owner );
  }

  public void mouseExited( MouseEvent e ) {
    super.mouseExited( e );
    ToolTipManager.sharedInstance().unregisterComponent( owner );
  }
}
