/*
 * Supplies the live position of one corner of a CornerEditableShape as a handle point, re-reading
 * that corner into a single reusable point on every getPoint call.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointSource;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.CornerEditableShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Implementation of a {@link PointSource} that uses the corner points of a
 * {@link com.luciad.shape.CornerEditableShape}.
 */
class AxisPointSource extends PointSource {

  private CornerEditableShape shape;
  private int cornerIndex;
  /**
   * Reused across calls, so each getPoint call overwrites and returns this same instance rather
   * than a new point.
   */
  private ILcd2DEditablePoint point;

  AxisPointSource(CornerEditableShape aShape, int aCornerIndex, ILcdModelReference aModelReference) {
    this.shape = aShape;
    this.cornerIndex = aCornerIndex;
    point = ModelPointFactory.createEditable2DPoint(aModelReference);
  }

  protected ILcdPoint getPoint() {
    shape.corner2DEditablePointSFCT(cornerIndex, point);
    return point;
  }
}
