/*
 * Paints the header strip of the owning panel, from y 0 to topMargin - 1, as a raised bar split at
 * the splitter position. White highlight lines run along the top edge and down the outer sides,
 * and black shadow lines run along the bottom edge and just left of the splitter. A grip of
 * alternating light and dark vertical lines sits just left of the splitter. All positions are read
 * from the owner's fields on every paint.
 */
package com.luciad.gui.action;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Canvas to paint the divider on a LabeledSplitPanel.
 */
class DividerCanvas extends Canvas {

  final LabeledSplitPanel owner;

  DividerCanvas(LabeledSplitPanel owner) {
    this.owner = owner;
  }

  public void paint(Graphics graphicsContext) {
    int width = getSize().width;

    // For example, labelWidth 100 and splitterGap 4 give a splitter at x 104, so the grip lines
    // fall at x 97 to 100 and the shadow at x 103.
    int absoluteSplitterPosition = owner.labelWidth + owner.splitterGap;
    int height = Math.max(1, width - owner.labelWidth);

    // paint hilite
    graphicsContext.setColor(Color.white);

    graphicsContext.drawLine(0, 0, absoluteSplitterPosition, 0);
    graphicsContext.drawLine(0, 0, 0, owner.topMargin - 1);

    graphicsContext.drawLine(absoluteSplitterPosition, 0, width - 1, 0);
    graphicsContext.drawLine(width - 1, 0, width - 1, owner.topMargin - 1);

    //  paint extender
    graphicsContext.drawLine(absoluteSplitterPosition - 5, 1, absoluteSplitterPosition - 5, owner.topMargin - 2);
    // The grip lines span rows 1 to topMargin - 2, so they stay inside the top highlight and the
    // bottom shadow.
    graphicsContext.drawLine(absoluteSplitterPosition - 7, 1, absoluteSplitterPosition - 7, owner.topMargin - 2);

    graphicsContext.setColor(Color.darkGray);
    graphicsContext.drawLine(absoluteSplitterPosition - 4, 1, absoluteSplitterPosition - 4, owner.topMargin - 2);
    graphicsContext.drawLine(absoluteSplitterPosition - 6, 1, absoluteSplitterPosition - 6, owner.topMargin - 2);

    // paint shadow
    graphicsContext.setColor(Color.black);
    graphicsContext.drawLine(absoluteSplitterPosition - 1, 0, absoluteSplitterPosition - 1, owner.topMargin - 1);
    graphicsContext.drawLine(absoluteSplitterPosition, owner.topMargin - 1, width - 1, owner.topMargin - 1);
    graphicsContext.drawLine(0, owner.topMargin - 1, absoluteSplitterPosition, owner.topMargin - 1);
    graphicsContext.drawLine(width - 1, 0, width - 1, owner.topMargin - 1);
  }
}
