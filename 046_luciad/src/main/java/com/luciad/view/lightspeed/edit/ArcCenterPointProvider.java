/*
 * Supplies the arc's center as a handle location, fetching it from the shape on every call so the
 * handle follows edits to the arc.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcShape2D;

class ArcCenterPointProvider extends PointProvider {
  final ArcShape2D shape;
  final ArcEditor editor;

  ArcCenterPointProvider(ArcEditor aEditor, ArcShape2D aShape) {
    editor = aEditor;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getCenter();
  }
}
