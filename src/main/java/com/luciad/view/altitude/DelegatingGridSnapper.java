/*
 * Rounds values to steps on the grid of a shared GridSnapper, so each step is measured from that
 * snapper's pivot rather than from zero. Subclasses supply the step size.
 */
package com.luciad.view.altitude;

abstract class DelegatingGridSnapper extends AbstractGridLineProvider {
  final GridSnapper pivotGrid;

  DelegatingGridSnapper( GridSnapper pivotGrid ) {
    this.pivotGrid = pivotGrid;
  }

  @Override
  double ceilToStep(double value, double step){
    return pivotGrid.ceilToGrid( value, step );
  }

  @Override
  double floorToStep(double value, double step){
    return pivotGrid.floorToGrid( value, step );
  }
}
