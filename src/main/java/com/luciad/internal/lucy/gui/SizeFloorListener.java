/*
 * After each resize, enlarges the dialog so neither side falls below the fixed floor given to the
 * constructor, not the dialog's reported minimum size.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

class SizeFloorListener extends ComponentAdapter {

  final JDialog dialog;
  final Dimension minimumSize;

  SizeFloorListener(JDialog aDialog, Dimension aMinimumSize) {
    this.dialog = aDialog;
    this.minimumSize = aMinimumSize;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    Dimension awtSize = dialog.getSize();
    if (awtSize.width < minimumSize.width || awtSize.height < minimumSize.height) {
      // Only the short side grows: 500x80 against a 400x120 floor becomes 500x120.
      dialog.setSize(new Dimension(Math.max(minimumSize.width, awtSize.width),
                                   Math.max(minimumSize.height, awtSize.height)));
    }
  }
}
