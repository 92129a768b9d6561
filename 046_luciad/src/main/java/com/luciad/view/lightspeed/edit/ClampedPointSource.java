package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Point source that always returns a point that is considered 'valid'.
 * This is achieved by always checking the current nr or points of the shape.
 */
class ClampedPointSource extends DelegatingPoint {

  final ILcd2DEditablePointList shape;
  final int index;

  final PointEditOwner owner;

  ClampedPointSource( PointEditOwner aOwner, ILcd2DEditablePointList aShape, int aIndex ) {
    owner = aOwner;
    shape = aShape;
    index = aIndex;
  }

  @Override
  protected ILcdPoint getPoint() {
    // Clamps to the last point, so a source created for index 4 returns point 2 once the shape has
    // shrunk to 3 points. An empty shape yields index -1.
    return shape.getPoint( Math.min( index, shape.getPointCount() - 1 ) );
  }
}
