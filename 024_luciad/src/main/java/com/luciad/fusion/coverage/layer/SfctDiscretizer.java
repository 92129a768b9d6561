/*
 * Implements ShapeDiscretizer by unwrapping tile shapes before real discretization happens.
 * discretizeSFCT resolves a LazyTileShape to its style target through StyleTargets, takes a
 * TileShape as it is, and hands any other object straight to a DefaultShapeDiscretizer.
 * discretizeShape then flattens shape lists recursively. For a ShapeCollectionSource, it emits
 * point sets and shape groups only when the hint asks for that target, each with parameters
 * narrowed to that single target. Every leaf ends up in the delegate, which writes into the same
 * sink.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.internal.fusion.tilestore.shape.LazyTileShape;
import com.luciad.internal.fusion.tilestore.shape.TileShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeGroup;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.LayerView;
import com.luciad.view.lightspeed.geometry.discretization.DefaultShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationParametersBuilder;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationTarget;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizedShapeSink;
import com.luciad.view.lightspeed.geometry.discretization.ShapeDiscretizer;

/**
 * Discretizes tile shapes by expanding shape lists and shape collections.
 * Everything else is passed on to a default discretizer.
 */
class SfctDiscretizer implements ShapeDiscretizer {

  /**
   * Does all the actual discretization; this class only decides what to pass on and with which
   * parameters.
   */
  private final ShapeDiscretizer delegate;

  public SfctDiscretizer() {
    this.delegate = new DefaultShapeDiscretizer();
  }

  @Override
  public void discretizeSFCT(Object shape, DiscretizationParameters hint,
                             LayerView coverageLayerLayerView, DiscretizedShapeSink discreteSFCTSink) throws DiscretizationException {

    if (shape instanceof LazyTileShape) {
      // A null target means the lazy shape has nothing to draw for this layer view, so nothing is
      // emitted. A non-null target that is not an ILcdShape fails with ClassCastException on the
      // cast below.
      Object target = StyleTargets.resolveTarget(shape, coverageLayerLayerView);
      if (target != null) {
        discretizeShape((ILcdShape) target, hint, coverageLayerLayerView, discreteSFCTSink);
      }
    } else if (shape instanceof TileShape) {
      discretizeShape((ILcdShape) shape, hint, coverageLayerLayerView, discreteSFCTSink);
    } else {
      delegate.discretizeSFCT(shape, hint, coverageLayerLayerView, discreteSFCTSink);
    }
  }

  private void discretizeShape(ILcdShape shape, DiscretizationParameters hint,
                               LayerView layerView, DiscretizedShapeSink sink) throws DiscretizationException {

    if (shape instanceof ILcdShapeList) {
      ILcdShapeList multiShape = (ILcdShapeList) shape;
      // Recurses so nested lists are flattened depth-first in index order; an empty list emits
      // nothing.
      for (int i = 0; i < multiShape.getShapeCount(); i++) {
        discretizeShape(multiShape.getShape(i), hint, layerView, sink);
      }
    } else if (shape instanceof ShapeCollectionSource) {
      ShapeCollectionSource container = (ShapeCollectionSource) shape;
      if (hint.getTargets().contains(DiscretizationTarget.POINT_SET)) {
        // A fresh parameter set is built per point set, copying the hint but keeping only
        // POINT_SET as target. Each point set is recursed, so nested lists inside it are flattened
        // too.
        for (ILcdShapeList source : container.getPointSets()) {
          discretizeShape(source, new DiscretizationParametersBuilder()
              .copy(hint)
              .targets(new DiscretizationTarget[]{DiscretizationTarget.POINT_SET})
              .build(), layerView, sink);
        }
      }
      if (hint.getTargets().contains(DiscretizationTarget.SHAPE_GROUP)) {
        // Built once and shared by all groups; groups go directly to the delegate and are not
        // unwrapped further.
        DiscretizationParameters h2 = new DiscretizationParametersBuilder()
            .copy(hint)
            .targets(new DiscretizationTarget[]{DiscretizationTarget.SHAPE_GROUP})
            .build();
        for (ShapeGroup group : container.getShapeGroups()) {
          delegate.discretizeSFCT(group, h2, layerView, sink);
        }
      }
    } else {
      // Plain leaf shapes keep the original hint unchanged.
      delegate.discretizeSFCT(shape, hint, layerView, sink);
    }
  }
}
