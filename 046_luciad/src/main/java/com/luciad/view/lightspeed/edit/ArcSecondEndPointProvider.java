/*
 * Supplies the arc's end point during creation, read from the shape on each call; ArcEditor passes
 * it both to the end handle and to the drawing bulge handle.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcShape2D;

class ArcSecondEndPointProvider extends PointProvider {
  final ArcShape2D shape;
  final ArcEditor editor;

  ArcSecondEndPointProvider(ArcEditor aEditor, ArcShape2D aShape) {
    editor = aEditor;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getEndPoint();
  }
}
