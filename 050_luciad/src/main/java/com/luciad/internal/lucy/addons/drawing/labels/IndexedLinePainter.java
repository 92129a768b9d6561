package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.aB;
import com.luciad.view.gxy.o;

/**
 * Line painter of IndexedLabelPainterEditor. It is selected for single shapes of type H.
 */
class IndexedLinePainter extends aB {
  final IndexedLabelPainterEditor owner;

  IndexedLinePainter(IndexedLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    // Uses the owner's rule that a single empty label counts as no labels.
    return IndexedLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
