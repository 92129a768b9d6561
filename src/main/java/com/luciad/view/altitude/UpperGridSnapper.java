/*
 * Presents the above-pivot half of a GridSnapper as a grid line provider of its own. Steps come
 * from that snapper's computeUpperStep and counts from its major and minor counts. Rounding comes
 * from its pivot grid, because grid and the inherited pivotGrid are the same object.
 */
package com.luciad.view.altitude;

import com.luciad.util.ILcdInterval;

class UpperGridSnapper extends DelegatingGridSnapper {
  final GridSnapper grid;

  UpperGridSnapper( GridSnapper aGrid ) {
    super( aGrid );
    this.grid = aGrid;
  }

  @Override
  double computeStep( double pixelsPerUnit, ILcdInterval interval, int minimumSpacing, double slackFactor ) {
    return grid.computeUpperStep( pixelsPerUnit, interval, minimumSpacing, slackFactor );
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
