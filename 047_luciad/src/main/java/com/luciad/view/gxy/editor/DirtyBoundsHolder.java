/*
 * Records, rather than draws, the rectangle a label would take up: drawLabel measures the text
 * with the editor's label font, widens it by the label padding on both sides, and sets drawn.
 */
package com.luciad.view.gxy.editor;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

class DirtyBoundsHolder implements LabelRenderer {
  final CircleEditor editor;

  Rectangle2D.Double r;

  boolean drawn;

  DirtyBoundsHolder(CircleEditor circleeditor) {
    editor = circleeditor;
    r = new Rectangle2D.Double();
    drawn = false;
  }

  @Override
  public void drawLabel(Graphics g, String s, double d, double d1) {
    g.setFont(editor.getEditingLabelFont());
    FontMetrics fontmetrics = g.getFontMetrics();
    double d2 = fontmetrics.stringWidth(s);
    double d3 = fontmetrics.getHeight();
    // For padding 2, text width 40, font height 12 at (10, 50), r becomes x 8, y 38, width 44,
    // height 12, so the box ends at d1.
    r.setRect(d - editor.getLabelPadding(), d1 - d3, d2 + 2 * editor.getLabelPadding(), d3);
    drawn = true;
  }
}
