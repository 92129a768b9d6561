/*
 * Label painter bound to an ItemLabelPainterEditor; it passes its superclass's labels through
 * fixEmptyLabels, so a lone empty label yields none.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.ap;
import com.luciad.view.gxy.o;

class PointItemLabelPainter extends ap {
  final ItemLabelPainterEditor owner;

  PointItemLabelPainter(ItemLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    return ItemLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
