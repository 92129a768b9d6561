/*
 * Produces one style target per path: a 2D editable copy of its first point, which
 * PathMidpointMover.moveToMidpoint then adjusts using the path.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.internal.format.s52.paint.PathMidpointMover;
import com.luciad.shape.PathShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class ShapeAnchorTargets extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, TLspContext aPaintState, List<Object> aResultList) {
    // Cloning leaves the shape's own first point untouched when p is moved; the object must be
    // both an ILcdPointList and a PathShape.
    ILcd2DEditablePoint p = ((ILcdPointList) aDomainObject).getPoint(0).cloneAs2DEditablePoint();
    PathMidpointMover.moveToMidpoint((PathShape) aDomainObject, p);
    aResultList.add(p);
  }
}
