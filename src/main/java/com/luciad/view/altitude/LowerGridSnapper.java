/*
 * Presents the below-pivot half of a GridSnapper as a grid line provider of its own. Steps come
 * from that snapper's computeLowerStep and counts from its major and minor counts. Rounding comes
 * from its pivot grid, because grid and the inherited pivotGrid are the same object.
 */
package com.luciad.view.altitude;

import com.luciad.util.ILcdInterval;

class LowerGridSnapper extends DelegatingGridSnapper {
  final GridSnapper grid;

  LowerGridSnapper( GridSnapper aGrid ) {
    super( aGrid );
    this.grid = aGrid;
  }

  @Override
  double computeStep( double pixelsPerUnit, ILcdInterval interval, int minimumSpacing, double maximumStep ) {
    return grid.computeLowerStep( pixelsPerUnit, interval, minimumSpacing, maximumStep );
  }

  @Override
  int getMajorCount() {
    return grid.getMajorCount();
  }

  @Override
  int getMinorCount() {
    return grid.getMinorCount();
  }
}
