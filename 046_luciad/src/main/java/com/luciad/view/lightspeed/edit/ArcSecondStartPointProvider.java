/*
 * Supplies the arc's start point, read from the shape on each call; ArcEditor hands it to the
 * bulge handle it builds for drawing a new arc.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcShape2D;

class ArcSecondStartPointProvider extends PointProvider {
  final ArcShape2D shape;
  final ArcEditor editor;

  ArcSecondStartPointProvider(ArcEditor aEditor, ArcShape2D aShape) {
    editor = aEditor;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getStartPoint();
  }
}
