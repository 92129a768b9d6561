/*
 * LabelRenderer that draws each label at once through the owning editor's drawLabelText, where
 * DirtyBoundsHolder only measures it.
 */
package com.luciad.view.gxy.editor;

import java.awt.Graphics;

class PointLabelRenderer implements LabelRenderer {
  final CircleEditor editor;

  PointLabelRenderer(CircleEditor circleeditor) {
    editor = circleeditor;
  }

  @Override
  public void drawLabel(Graphics graphics, String label, double x, double y) {
    editor.drawLabelText(graphics, label, x, y);
  }
}
