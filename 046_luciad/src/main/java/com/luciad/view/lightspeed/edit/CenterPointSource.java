package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;

/**
 * Implementation of a {@link PointSource} that is used for center point handles.
 */
class CenterPointSource extends PointSource {

  /**
   * Holds the shape and reads its center on every call, so the handle follows later edits.
   */
  final Ellipse shape;
  final EllipseEditor editor;

  CenterPointSource(EllipseEditor ellipseEditor, Ellipse aShape) {
    editor = ellipseEditor;
    shape = aShape;
  }

  protected ILcdPoint getPoint() {
    return shape.getCenter();
  }

}
