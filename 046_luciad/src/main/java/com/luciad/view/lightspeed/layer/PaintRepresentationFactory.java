/*
 * Supplies the two painters a ManagedPaintLayer needs. createRepresentation returns a
 * ScaleRangePaintGroupingStrategy for regular painting, and createHandleRepresentation returns a
 * SingleNonCulledPaintGroup for handles. Each is built from the layer, view and paint parameters
 * passed in.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.internal.view.grouping.AbstractLayerPainter;
import com.luciad.internal.view.grouping.PaintParameters;
import com.luciad.internal.view.lightspeed.layer.PainterFactory;
import com.luciad.internal.view.grouping.ScaleRangePaintGroupingStrategy;
import com.luciad.internal.view.grouping.SingleNonCulledPaintGroup;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p/>
 * Factory to create the regular painter or the handle painter of a layer.
 */
class PaintRepresentationFactory implements PainterFactory {

  final ManagedPaintLayer owner;

  PaintRepresentationFactory(ManagedPaintLayer aOwner) {
    owner = aOwner;
  }

  @Override
  public AbstractLayerPainter createRepresentation(ManagedPaintLayer aLayer, ILspView aView, PaintParameters aPaintParameters) {
    return new ScaleRangePaintGroupingStrategy(aLayer, aView, aPaintParameters);
  }

  /**
   * Handles get a different painter type from the regular representation, and both methods build a
   * new instance on every call, so nothing is cached here.
   */
  @Override
  public AbstractLayerPainter createHandleRepresentation(ManagedPaintLayer aLayer, ILspView aView, PaintParameters aPaintParameters) {
    return new SingleNonCulledPaintGroup(aLayer, aView, aPaintParameters);
  }
}
