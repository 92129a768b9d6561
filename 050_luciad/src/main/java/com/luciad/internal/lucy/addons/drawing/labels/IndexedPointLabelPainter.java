package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.aC;
import com.luciad.view.gxy.o;

/**
 * Point painter of IndexedLabelPainterEditor. It is selected for single shapes of type I.
 */
class IndexedPointLabelPainter extends aC {
  final IndexedLabelPainterEditor owner;

  IndexedPointLabelPainter(IndexedLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    // Uses the owner's rule that a single empty label counts as no labels.
    return IndexedLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
