/*
 * On each resize, resets the owner's label column to half the panel width, clears the area from
 * there to the right with the background color, then lays the children out again.
 */
package com.luciad.gui.action;

import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Makes sure the LabeledSplitPanel is repainted upon resize.
 */
class ResizeListener extends ComponentAdapter {

  final LabeledSplitPanel owner;

  ResizeListener(LabeledSplitPanel owner) {
    this.owner = owner;
  }

  public void componentResized(ComponentEvent componentEvent) {
    // A panel 300 pixels wide gets labelWidth 150; integer division drops the odd pixel.
    owner.labelWidth = owner.getWidth() / 2;

    // repaint background
    Graphics graphicsContext = owner.getGraphics();
    if (graphicsContext != null) {
      graphicsContext.setColor(owner.getBackground());
      graphicsContext.fillRect(owner.labelWidth - owner.splitterGap, 0, owner.labelWidth + owner.splitterGap, owner.getSize().height);
      graphicsContext.dispose();
    }

    // repaint labels & components
    owner.doLayout();
  }
}
