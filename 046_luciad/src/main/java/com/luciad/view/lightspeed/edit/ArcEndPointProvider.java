package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.ArcShape2D;

/**
 * Supplies the arc's current end point for the end handle, read fresh on each call.
 */
class ArcEndPointProvider extends PointProvider {
  final ArcShape2D shape;
  final ArcEditor editor;

  ArcEndPointProvider(ArcEditor aEditor, ArcShape2D aShape) {
    editor = aEditor;
    shape = aShape;
  }

  @Override
  protected Point2 getPoint() {
    return shape.getEndPoint();
  }
}
