package com.luciad.shape.constraints;

import com.luciad.shape.ILcdCurve;
import com.luciad.util.ILcdCloneable;

import java.io.Serializable;

/**
 * Contract to obtain a {@link ILcdCurveConnector} based on the
 * types of the curves involved.
 *
 */
public interface ILcdCurveConnectorProvider extends ILcdCloneable, Serializable {
  /**
   * Returns the {@link ILcdCurveConnector} for the given curve and its
   * neighboring curves.
   *
   * @param aPreviousCurve  Curve which precedes {@code aCurveToConnect}, can be {@code null}.
   * @param aCurveToConnect Curve which must be connected with {@code aPreviousCurve} and
   *                        {@code aNextCurve}.
   * @param aNextCurve      Curve which succeeds {@code aCurveToConnect}, can be {@code null}.
   *
   * @return The curve connector, can be {@code null}.
   */
  public ILcdCurveConnector getCurveConnector(ILcdCurve aPreviousCurve, ILcdCurve aCurveToConnect, ILcdCurve aNextCurve);
}
