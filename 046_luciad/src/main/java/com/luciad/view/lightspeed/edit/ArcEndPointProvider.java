/*
 * Supplies the arc's end point for the end-point handle, reading it from the shape on each call so
 * the handle follows any change.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcShape2D;

class ArcEndPointProvider extends PointProvider {
  final ArcShape2D shape;
  final ArcEditor editor;

  ArcEndPointProvider(ArcEditor aEditor, ArcShape2D aShape) {
    editor = aEditor;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getEndPoint();
  }
}
