/*
 * Label painter bound to a LabelPainterEditor; it passes its superclass's labels through
 * fixEmptyLabels, so a lone empty label yields none.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.o;

class LineLabelPainter extends ao {
  final LabelPainterEditor owner;

  LineLabelPainter(LabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    return LabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
