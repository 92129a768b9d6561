/*
 * After each resize, grows the dialog back to its own minimum size if it became smaller in either
 * dimension.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

class MinimumSizeEnforcer extends ComponentAdapter {

  final JDialog dialog;

  MinimumSizeEnforcer(JDialog aDialog) {
    dialog = aDialog;
  }

  @Override
  public void componentResized(ComponentEvent aEvent) {
    Dimension awtSize = dialog.getSize();
    Dimension minimalSize = dialog.getMinimumSize();
    if (awtSize.width < minimalSize.width || awtSize.height < minimalSize.height) {
      // Each side is raised on its own: 300x100 with a 200x150 minimum becomes 300x150, keeping
      // the larger width.
      dialog.setSize(new Dimension(Math.max(minimalSize.width, awtSize.width),
                                   Math.max(minimalSize.height, awtSize.height)));
    }
  }
}
