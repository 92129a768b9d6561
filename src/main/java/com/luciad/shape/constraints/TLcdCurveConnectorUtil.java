package com.luciad.shape.constraints;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;

import java.util.List;

/**
 * Utility class which can connect all sub curves of a {@link ILcdCompositeCurve} to its preceding/succeeding neighbors.
 *
 */
public class TLcdCurveConnectorUtil {

  private TLcdCurveConnectorUtil() {
  }

  /**
   * Connects all curves from the composite curve, except the given curve.
   *
   * @param aCurve                   The composite curve.
   * @param aStartCurve              The index of the curve that can be changed.
   * @param aCurveConnectorProvider  The curve connector provider which is used to fetch the
   *                                 appropriate curve connector for each sub curve.
   * @param aModelReference          The model reference to be used.
   */
  public static void connectCompositeCurve(ILcdCompositeCurve aCurve, int aStartCurve, ILcdCurveConnectorProvider aCurveConnectorProvider, ILcdModelReference aModelReference) {
    List<ILcdCurve> curves = aCurve.getCurves();
    // The walk goes backwards from the curve just before the fixed one. Each curve's end is joined
    // to the start of the curve after it, which has just been settled. When aStartCurve is 0, this
    // loop does nothing.
    for (int i = aStartCurve - 1; i >= 0; i--) {
      ILcdCurve curveSFCT = curves.get(i);
      // The wrap to 0 can only happen when aStartCurve is beyond the last index. Normally i + 1 is
      // at most aStartCurve.
      ILcdCurve nextCurveSFCT = curves.get(i != curves.size() - 1 ? i + 1 : 0);
      ILcdCurveConnector curveConnector = aCurveConnectorProvider.getCurveConnector(null, aCurve.getCurves().get(i), nextCurveSFCT);
      if (curveConnector != null) {
        curveConnector.connect(null, curveSFCT, nextCurveSFCT, aModelReference);
      }
    }
    // The walk goes forwards from the curve after the fixed one, joining each curve's start to the
    // end of the curve before it. Curves the provider gives no connector for are skipped, not
    // failed.
    for (int i = aStartCurve + 1; i < aCurve.getCurves().size(); i++) {
      ILcdCurve curveSFCT = curves.get(i);
      ILcdCurve previousCurveSFCT = curves.get(i != 0 ? i - 1 : curves.size() - 1);
      ILcdCurveConnector curveConnector = aCurveConnectorProvider.getCurveConnector(previousCurveSFCT, aCurve.getCurves().get(i), null);
      if (curveConnector != null) {
        curveConnector.connect(previousCurveSFCT, curveSFCT, null, aModelReference);
      }
    }
  }

  /**
   * Connects a ring composite curve, except the given curve. This method cannot be used if the ring contains
   * more than one connected closed curves, for example, the figure eight shape.
   *
   * @param aRing                   The ring.
   * @param aStartCurve             The index of the curve that can be changed.
   * @param aCurveConnectorProvider The curve connector provider which is used to fetch the
   *                                appropriate curve connector for each sub curve.
   * @param aModelReference         The model reference to be used.
   */
  public static void connectCompositeRing(ILcdCompositeCurve aRing, int aStartCurve, ILcdCurveConnectorProvider aCurveConnectorProvider, ILcdModelReference aModelReference) {
    List<ILcdCurve> curves = aRing.getCurves();
    int curvesCount = aRing.getCurves().size();
    // A single curve ring is joined to itself at both ends. For a polygon, the point list
    // connector accepts this without change.
    if (curvesCount == 1) {
      ILcdCurve curveSFCT = aRing.getCurves().get(0);
      ILcdCurveConnector curveConnector = aCurveConnectorProvider.getCurveConnector(null, curveSFCT, curveSFCT);
      if (curveConnector != null) {
        curveConnector.connect(null, curveSFCT, curveSFCT, aModelReference);
      }
    } else {
      // The ring is fixed outwards from the fixed curve in both directions. For example, with 5
      // curves and aStartCurve 0, backwards covers indexes 4 and 3, and forwards covers 1, 2 and
      // 3, so index 3 is joined on both sides. Adding curvesCount before the modulo keeps the
      // index from going negative.
      for (int i = 0; i < curvesCount / 2; i++) {
        int index = (aStartCurve - i - 1 + curvesCount) % curvesCount;
        ILcdCurve curveSFCT = curves.get(index);
        ILcdCurve nextCurveSFCT = curves.get(index != curves.size() - 1 ? index + 1 : 0);
        ILcdCurveConnector curveConnector = aCurveConnectorProvider.getCurveConnector(null, aRing.getCurves().get(index), nextCurveSFCT);
        if (curveConnector != null) {
          curveConnector.connect(null, curveSFCT, nextCurveSFCT, aModelReference);
        }
      }
      // The forward loop runs one step more (<=), so the two walks meet. With an even count, such
      // as 4 curves and start 0, backwards covers 3 and 2 while forwards covers 1, 2 and 3.
      for (int i = 0; i <= curvesCount / 2; i++) {
        int index = (aStartCurve + i + 1) % curvesCount;
        ILcdCurve curveSFCT = curves.get(index);
        ILcdCurve previousCurveSFCT = curves.get(index != 0 ? index - 1 : curves.size() - 1);
        ILcdCurveConnector curveConnector = aCurveConnectorProvider.getCurveConnector(previousCurveSFCT, aRing.getCurves().get(index), null);
        if (curveConnector != null) {
          curveConnector.connect(previousCurveSFCT, curveSFCT, null, aModelReference);
        }
      }
    }
  }
}
