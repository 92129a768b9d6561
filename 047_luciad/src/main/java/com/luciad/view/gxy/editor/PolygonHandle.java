/*
 * Paint cache made by PolygonPainter for each shape; it keeps a typed reference to its painter and
 * always reports itself as paintable.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdShape;

class PolygonHandle extends PaintCache {

  final PolygonPainter surface;

  protected PolygonHandle( PolygonPainter surface, ILcdShape shape ) {
    super(surface, shape);
    this.surface = surface;
  }

  @Override
  public boolean isPaintable() {
    return true;
  }
}
