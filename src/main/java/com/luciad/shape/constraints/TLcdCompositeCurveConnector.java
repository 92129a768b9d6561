package com.luciad.shape.constraints;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;

import java.util.List;

/**
 * Implementation of {@link ILcdCurveConnector} which constrains the sub curves of a
 * {@link ILcdCompositeCurve} to the neighboring sub curves.
 *
 */
public class TLcdCompositeCurveConnector implements ILcdCurveConnector {

  private ILcdCurveConnectorProvider curveConnectorProvider;

  /**
   * Creates a composite curve connector.
   *
   * @param aCurveConnectorProvider The curve connector provider to be used to get the sub curve
   *                                connectors.
   */
  public TLcdCompositeCurveConnector(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  /**
   * Returns the curve connector provider used by this curve connector.
   *
   * @return The curve connector provider.
   */
  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  @Override
  public void connect(ILcdCurve aPreviousCurve, ILcdCurve aCurveSFCT, ILcdCurve aNextCurve, ILcdModelReference aModelReference) {
    if (aCurveSFCT instanceof ILcdCompositeCurve) {
      List<ILcdCurve> subCurves = ((ILcdCompositeCurve) aCurveSFCT).getCurves();
      // A composite with no sub curves is left as it is.
      if (subCurves.size() == 0) {
        // Nothing to connect.
        return;
      }
      // Only the first sub curve is joined to the previous curve, and the next curve is passed as
      // null so its far end stays untouched. The provider's result is used without a null check,
      // so a sub curve type the provider does not support throws a NullPointerException.
      if (aPreviousCurve != null) {
        ILcdCurve subCurveWithStartSFCT = subCurves.get(0);
        ILcdCurveConnector curveConnector = curveConnectorProvider.getCurveConnector(
            aPreviousCurve,
            subCurveWithStartSFCT,
            null
        );
        curveConnector.connect(aPreviousCurve, subCurveWithStartSFCT, null, aModelReference);
      }
      if (aNextCurve != null) {
        ILcdCurve subCurveWithEndSFCT = subCurves.get(subCurves.size() - 1);
        // The last sub curve is joined to the next curve. When there is one sub curve, it receives
        // both joins in turn.
        ILcdCurveConnector curveConnector = curveConnectorProvider.getCurveConnector(null, subCurveWithEndSFCT, aNextCurve);
        curveConnector.connect(null, subCurveWithEndSFCT, aNextCurve, aModelReference);
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcdCompositeCurve");
    }
  }
}
