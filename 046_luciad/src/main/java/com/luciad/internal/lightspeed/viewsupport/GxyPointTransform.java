/*
 * Converts a TLcdXYZPoint from view to world coordinates in place with the GXY view's current
 * transformation, and reports success every time.
 */
package com.luciad.internal.lightspeed.viewsupport;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ObjectFunction;
import com.luciad.view.gxy.GxyView;

class GxyPointTransform implements ObjectFunction {
  final GxyView view;

  GxyPointTransform( GxyView aView ) {
    view = aView;
  }


  @Override
  public boolean applyOn( Object aPoint ) throws IllegalArgumentException {
    // An argument of any other type fails here with ClassCastException.
    TLcdXYZPoint currentPoint = (TLcdXYZPoint) aPoint;
    view.getViewTransformation().viewToWorld( currentPoint, currentPoint );
    return true;
  }

}
