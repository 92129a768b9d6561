/*
 * Converts a TLcdXYZPoint in place from view to world coordinates through the Lightspeed view
 * projection, and always reports success.
 */
package com.luciad.internal.lightspeed.viewsupport;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ObjectFunction;
import com.luciad.view.lightspeed.transform.ViewProjections;

class LspPointTransform implements ObjectFunction {
  final ViewProjections view;

  LspPointTransform( ViewProjections aView ) {
    view = aView;
  }

  @Override
  public boolean applyOn( Object aPoint ) throws IllegalArgumentException {
    // An argument of any other type fails here with ClassCastException.
    TLcdXYZPoint currentPoint = ( TLcdXYZPoint ) aPoint;
    view.viewPoint2WorldSFCT(currentPoint, currentPoint  );
    return true;
  }

}
