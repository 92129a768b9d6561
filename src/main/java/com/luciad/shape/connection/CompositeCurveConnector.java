package com.luciad.shape.connection;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;

import java.util.List;

/**
 * Connector implementation for ILcdCompositeCurve
 */
public class CompositeCurveConnector implements Connector {

  /**
   * Used for the sub-curves; DefaultConnectorProvider passes itself, so nested groups are handled
   * by the same rules.
   */
  private ConnectorProvider curveConnectorProvider;

  /**
   * Constructor
   *
   * @param aConnectorProvider Connects the individual sub-curves of this composite curve
   */
  public CompositeCurveConnector( ConnectorProvider aConnectorProvider ) {
    this.curveConnectorProvider = aConnectorProvider;
  }

  /**
   * Connects the individual sub-curves using the ConnectorProvider that was set on this class.
   * That CompositeCurveConnector only makes the connection to the adjacent curves.
   */
  @Override
  public void connect( ILcdCurve aCurve1EndParameters,
                       ILcdCurve aCurve2Parameters,
                       ILcdCurve aCurve3StartParameters,
                       ILcdModelReference aDstModelReference) {
    if (aCurve2Parameters instanceof ILcdCompositeCurve) {
      // Elements are cast to ParameterTables; any other element type fails with
      // ClassCastException.
      List curves = ((ILcdCompositeCurve) aCurve2Parameters).getCurves();
      // An empty composite has no endpoint to move.
      if (curves.size() == 0) {
        return;
      }
      if (aCurve1EndParameters != null) {
        ILcdCurve curve = (ILcdCurve) curves.get(0);
        // Only the first sub-curve touches the previous curve, and null leaves its other end
        // alone; joins between sub-curves are not changed here.
        Connector connector = curveConnectorProvider.createConnector(aCurve1EndParameters, curve, null);
        if (connector != null) {
          connector.connect(aCurve1EndParameters, curve, null, aDstModelReference);
        }
      }
      if (aCurve3StartParameters != null) {
        // With a single sub-curve, first and last are the same, so it is connected on both sides
        // in two separate calls.
        ILcdCurve curve = (ILcdCurve) curves.get(curves.size() - 1);
        Connector connector = curveConnectorProvider.createConnector(null, curve, aCurve3StartParameters);
        if (connector != null) {
          connector.connect(null, curve, aCurve3StartParameters, aDstModelReference);
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcdCompositeCurve");
    }
  }

  /**
   * Get the ConnectorProvider used by this class to connect the sub-curves.
   *
   * @return the ConnectorProvider
   */
  public ConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }
}
