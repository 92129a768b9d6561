/*
 * Chooses a connector by the runtime type of the curve being connected and ignores the neighbours.
 * Checks run in order and the first match wins, each call returns a fresh connector, and null
 * comes back for any other type.
 */
package com.luciad.shape.constraints;

import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Implementation of {@link ILcdCurveConnectorProvider} which provides the default set of
 * {@link ILcdCurveConnector} for all supported curve types.
 *
 */
public class TLcdDefaultCurveConnectorProvider implements ILcdCurveConnectorProvider {

  @Override
  public ILcdCurveConnector getCurveConnector(ILcdCurve aPreviousCurve, ILcdCurve aCurveToConnect, ILcdCurve aNextCurve) {
    if (aCurveToConnect instanceof ILcd2DEditableCircularArcBy3Points) {
      return new TLcdCircularArcBy3PointsConnector();
    }
    if (aCurveToConnect instanceof ILcd2DEditableCircularArcByBulge) {
      return new TLcdCircularArcByBulgeConnector();
    }
    if (aCurveToConnect instanceof ILcd2DEditableCircularArcByCenterPoint) {
      return new TLcdCircularArcByCenterPointConnector();
    }
    // Polygons are excluded here, so an editable polygon gets no point-list connector.
    if (aCurveToConnect instanceof ILcd2DEditablePointList &&
        !(aCurveToConnect instanceof ILcdPolygon)) {
      return new TLcd2DPointListConnector();
    }
    if (aCurveToConnect instanceof ILcdCompositeCurve) {
      // The composite connector receives this provider, so its first and last sub curves are
      // matched by the same rules.
      return new TLcdCompositeCurveConnector(this);
    }
    return null;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone gives a shallow copy, and this provider has no fields to share.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException();
    }
  }
}
