/*
 * Label painter bound to a FeatureLabelPainterEditor; it passes its superclass's labels through
 * fixEmptyLabels, so a lone empty label yields none.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.o;

class CurveFeatureLabelPainter extends aA {
  final FeatureLabelPainterEditor owner;

  CurveFeatureLabelPainter(FeatureLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    return FeatureLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
