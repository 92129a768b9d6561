/*
 * Label painter bound to an ItemLabelPainterEditor; it passes its superclass's labels through
 * fixEmptyLabels, so a lone empty label yields none.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.o;

class CurveItemLabelPainter extends aq {
  final ItemLabelPainterEditor owner;

  CurveItemLabelPainter(ItemLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    return ItemLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
