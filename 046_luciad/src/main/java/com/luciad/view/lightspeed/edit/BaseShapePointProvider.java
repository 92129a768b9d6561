/*
 * Supplies the anchor point for an extruded shape's height handles from its base shape.
 * HandleFactory builds it during creation, and the point is recomputed on every getPoint call.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.lightspeed.view.geometry.GeometryCenters;
import com.luciad.internal.shape.ExtrudedPointProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;

class BaseShapePointProvider extends ExtrudedPointProvider {

  final ILcdShape baseShape;
  final ILcdModelReference modelReference;
  final HandleFactory owner;

  BaseShapePointProvider(HandleFactory aOwner, ILcdShape aShape, ILcdModelReference aModelReference) {
    super();
    owner = aOwner;
    baseShape = aShape;
    modelReference = aModelReference;
  }

  /**
   * Non-empty point lists use a geodetic center under a geodetic reference and a checked center
   * otherwise. Empty lists and shapes that are not point lists fall back to the focus point.
   */
  @Override
  protected ILcdPoint getPoint() {
    if (baseShape instanceof ILcdPointList && ((ILcdPointList) baseShape).getPointCount() > 0) {
      if (modelReference instanceof ILcdGeodeticReference) {
        return GeometryCenters.centerPoint((ILcdPointList) baseShape, (ILcdGeodeticReference) modelReference);
      }
      return GeometryCenters.centerPointChecked((ILcdPointList) baseShape);
    } else {
      return baseShape.getFocusPoint();
    }
  }
}
