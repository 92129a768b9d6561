/*
 * Records where one matrix view's cells sit in a CoverageMatrixView: the view, its first row index
 * there and its cell count.
 */
package com.luciad.internal.lucy.addons.tea.coverage;

import com.luciad.tea.ILcdReferencedMatrixView;

class CoverageBlock {
  final ILcdReferencedMatrixView view;
  final int start;
  final int size;

  public CoverageBlock( ILcdReferencedMatrixView aView, int aStart, int aSize ) {
    view = aView;
    start = aStart;
    size = aSize;
  }
}
