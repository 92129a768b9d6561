/*
 * Component listener that grows a dialog back to its minimum size after any resize leaves it
 * narrower or shorter than that minimum.
 */
package com.luciad.gui.swing;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

class MinimumSizeEnforcer extends ComponentAdapter
{
  final JDialog dialog;
  final SliderPopupHolder owner;

  MinimumSizeEnforcer(SliderPopupHolder aOwner,JDialog aDialog)
  {
    owner = aOwner;
    dialog = aDialog;
  }

  public void componentResized(ComponentEvent e)
  {
    Dimension size = dialog.getSize();
    Dimension min = dialog.getMinimumSize();
    // Adjusts the dialog size to the minimum width and/or height.
    if (size.width < min.width || size.height < min.height)
    {
      // Each dimension is raised only when it is below its minimum; for example, a size of 100x300
      // with a minimum of 200x150 becomes 200x300.
      dialog.setSize(new Dimension(Math.max(min.width,size.width),Math.max(min.height,size.height)));
    }
  }
}
