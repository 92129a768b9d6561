/*
 * Provides a text painter whose updateText hook replaces the label text with the localized display
 * name of TextShapeFormat, ignoring the view context.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.shape.shape2D.EditableText;
import com.luciad.view.gxy.ViewContext;
import com.luciad.view.gxy.painter.TextPainter;

class TextLabelPainter extends TextPainter {

  final TextShapeFormat textFormat;

  TextLabelPainter(TextShapeFormat textFormat) {
    this.textFormat = textFormat;
  }

  protected void updateText(ViewContext aContext, EditableText aLabel) {
    aLabel.setText(TextShapeFormat.displayName);
  }
}
