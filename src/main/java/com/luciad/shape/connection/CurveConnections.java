package com.luciad.shape.connection;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;

import java.util.List;

/**
 * Utility class for curve connections. This class can be used to easily update the curve connections when a curve
 * is adjusted.
 */
public class CurveConnections {
  /**
   * Only static helpers, so no instances.
   */
  private CurveConnections() {}

  /**
   * Reconnects the curves before and after aChangedIndex, working outwards from it.
   *
   * @param aShape            change a given neighbor of this shape
   * @param aChangedIndex     change a given neighbor
   * @param aConnectorProvider create the connector used for the curves
   * @param aModelReference   the model reference of the underlying curve
   */
  public static void connectCurvesFrom( ILcdCompositeCurve aShape,
                                        int aChangedIndex,
                                        ConnectorProvider aConnectorProvider,
                                        ILcdModelReference aModelReference) {
    List curves = aShape.getCurves();
    // Walks backwards so curve i+1 is already settled when curve i has its end moved onto that
    // curve's start.
    for (int i = aChangedIndex - 1; i >= 0; i--) {
      ILcdCurve curve1 = (ILcdCurve) curves.get(i);
      // Wraps to index 0 only when i is the last curve.
      ILcdCurve curve3 = (ILcdCurve) curves.get( ( i != curves.size() - 1 ) ? i + 1 : 0 );

      Connector connector = aConnectorProvider.createConnector(null, aShape.getCurves().get(i), curve3);
      if (connector != null) {
        connector.connect(null, curve1, curve3, aModelReference);
      }
    }

    // Walks forwards so curve i-1 is already settled when curve i has its start moved onto that
    // curve's end.
    for (int i = aChangedIndex + 1; i < aShape.getCurves().size(); i++) {
      ILcdCurve curve1 = (ILcdCurve) curves.get(i);
      ILcdCurve curve3 = (ILcdCurve) curves.get((i != 0) ? i - 1 : curves.size() - 1);
      Connector connector = aConnectorProvider.createConnector(curve3, aShape.getCurves().get(i), null);
      if (connector != null) {
        connector.connect(curve3, curve1, null, aModelReference);
      }
    }
  }

  /**
   * Influence the connection to the curves around the connection point of the changed index.
   *
   * @param aShape            change a given neighbor of this shape
   * @param aChangedIndex     change a given neighbor
   * @param aConnectorProvider create the connector used for the curves
   * @param aModelReference   the model reference of the underlying curve
   */
  public static void connectCurvesAround( ILcdCompositeCurve aShape,
                                          int aChangedIndex,
                                          ConnectorProvider aConnectorProvider,
                                          ILcdModelReference aModelReference) {
    List curves = aShape.getCurves();
    int curveCount = aShape.getCurves().size();
    if (curveCount == 0) {
      return;
    }
    // A single curve is its own next neighbour, so its end is moved onto its own start.
    if (curveCount == 1) {
      // case where there's only one curve
      ILcdCurve curve1 = aShape.getCurves().get(0);
      Connector connector = aConnectorProvider.createConnector(null, curve1, curve1);
      if (connector != null) {
        connector.connect(null, curve1, curve1, aModelReference);
      }
      return;
    }
    // Treats the curves as a ring. Example: 5 curves with index 2 changed; this loop moves the
    // ends of curves 1 and 0, the next moves the starts of 3, 4 and 0.
    for (int i = 0; i < curveCount / 2; i++) {
      // Adding curveCount keeps the modulo non-negative: with index 0 changed and 5 curves, i = 0
      // gives (0 - 1 + 5) % 5 = 4.
      int firstReversedIndex = (aChangedIndex - i - 1 + curveCount) % curveCount;
      ILcdCurve curve1 = (ILcdCurve) curves.get(firstReversedIndex);
      ILcdCurve curve3 = (ILcdCurve) curves.get((firstReversedIndex != curves.size() - 1) ? firstReversedIndex + 1 : 0);
      Connector connector = aConnectorProvider.createConnector(null, aShape.getCurves().get(firstReversedIndex), curve3);
      if (connector != null) {
        connector.connect(null, curve1, curve3, aModelReference);
      }
    }
    // This loop runs one step further than the first, so with an even count the curve opposite the
    // changed one is also reached from this side.
    for (int i = 0; i <= curveCount / 2; i++) {
      int firstReversedIndex = (aChangedIndex + i + 1) % curveCount;
      ILcdCurve curve1 = (ILcdCurve) curves.get(firstReversedIndex);
      ILcdCurve curve3 = (ILcdCurve) curves.get((firstReversedIndex != 0) ? firstReversedIndex - 1 : curves.size() - 1);
      Connector connector = aConnectorProvider.createConnector(curve3, aShape.getCurves().get(firstReversedIndex), null);
      if (connector != null) {
        connector.connect(curve3, curve1, null, aModelReference);
      }
    }
  }

}
