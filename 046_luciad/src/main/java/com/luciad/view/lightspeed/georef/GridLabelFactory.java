/*
 * GridLabelBuilder.createComponent passes this factory to its painter set. It creates a
 * GridTextLabel for a view, or a GridSampleLabel for a view and one anchor coordinate, and both
 * share the grid data map and reference built from one grid model.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.ILspAWTView;

class GridLabelFactory implements com.luciad.internal.view.e.l.e.o<com.luciad.internal.view.f.b.n> {

  final com.luciad.internal.view.f.a.g gridData;

  final com.luciad.internal.view.f.b.m reference;

  final GridLabelBuilder outerBuilder;

  GridLabelFactory(GridLabelBuilder aBuilder, com.luciad.internal.view.f.a.g aGridData, com.luciad.internal.view.f.b.m aReference) {
    outerBuilder = aBuilder;
    gridData = aGridData;
    reference = aReference;
  }

  @Override
  public com.luciad.internal.view.e.l.e.n<com.luciad.internal.view.f.b.n> a(ILspAWTView aViewRef) {
    // Same literal as GridLabelBuilder.FORMAT_PATTERN, but the two are separate constants, so
    // changing one leaves the other as it is.
    return new GridTextLabel(aViewRef, gridData, reference, "D d X6Y6");
  }

  @Override
  public com.luciad.internal.view.e.l.e.p<com.luciad.internal.view.f.b.n> createSingleSampleLocationLabel(ILspAWTView aViewRef, com.luciad.internal.view.f.c.m aCoordinate) {
    return new GridSampleLabel(aViewRef, aCoordinate, gridData, reference, "D d X6Y6");
  }
}
