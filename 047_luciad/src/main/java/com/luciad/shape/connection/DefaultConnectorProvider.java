/*
 * Chooses a connector from the runtime type of the middle curve alone; the neighbouring curves are
 * passed in but never inspected. The checks run in a fixed order and the first match wins, so a
 * curve implementing several of these types gets the earliest one. Polygons fall through the
 * point-sequence branch, and composites get a connector that dispatches their sub-curves back
 * through this same provider.
 */
package com.luciad.shape.connection;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.MutableArc2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;
import com.luciad.shape.shape2D.MutableRing2D;

/**
 * ConnectorProvider that connects simple curve objects:
 * <ul>
 * <li>{@link MutableQuadrilateral2D}</li>
 * <li>{@link MutableArc2D}</li>
 * <li>{@link MutableRing2D}</li>
 * <li>{@link MutablePointSequence2D}, except {@link ArcShape}</li>
 * <li>{@link GroupShape}</li>
 * </ul>
 */
public class DefaultConnectorProvider implements ConnectorProvider {

  @Override
  public Connector createConnector(ILcdCurve aCurve1EndParameters, ILcdCurve aCurve2Parameters, ILcdCurve aCurve3StartParameters) {
    if (aCurve2Parameters instanceof MutableQuadrilateral2D) {
      return new ArcBy3PointsConnector();
    } else if (aCurve2Parameters instanceof MutableArc2D) {
      return new CircularArcConnector();
    } else if (aCurve2Parameters instanceof MutableRing2D) {
      return new ArcByCenterPointConnector();
    } else if (aCurve2Parameters instanceof MutablePointSequence2D && !(aCurve2Parameters instanceof ILcdPolygon)) {
      return new PointListConnector();
    } else if (aCurve2Parameters instanceof ILcdCompositeCurve) {
      return new CompositeCurveConnector(this);
    } else {
      // Null tells callers to leave the curve as it is.
      return null;
    }
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Object.clone throws CloneNotSupportedException when the class is not Cloneable; this turns
      // it into an unchecked exception.
      throw new UnsupportedOperationException();
    }
  }
}
