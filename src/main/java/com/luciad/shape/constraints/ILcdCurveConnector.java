package com.luciad.shape.constraints;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;

/**
 * Contract to connect(or constrain) a curve, given the point before/after of preceding/succeeding curves (optional).
 *
 */
public interface ILcdCurveConnector {

  /**
   * Connects the give curves, which are assumed to be connected to each other.
   *
   * @param aPreviousCurve  Curve which precedes {@code aCurveSFCT}, can be {@code null}.
   * @param aCurveSFCT      Curve which must be connected with {@code aPreviousCurve} and
   *                        {@code aNextCurve}.
   * @param aNextCurve      Curve which succeeds {@code aCurveSFCT}, can be {@code null}.
   * @param aModelReference Model reference to be used while connecting.
   */
  public void connect(ILcdCurve aPreviousCurve, ILcdCurve aCurveSFCT, ILcdCurve aNextCurve, ILcdModelReference aModelReference);
}
