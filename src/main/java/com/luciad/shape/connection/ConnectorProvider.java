package com.luciad.shape.connection;

import com.luciad.shape.ILcdCurve;
import com.luciad.util.Buffer3;

import java.io.Serializable;

/**
 * Interface that creates a connector providing the connecting mechanism for 3 connectible curves.
 */
public interface ConnectorProvider extends Buffer3, Serializable {

  /**
   * Create the connector for the 3 curves provided
   *
   * @param aCurve1EndParameters       ParameterTables that provides the "end point" of a previous curve to which this curve will connect
   * @param aCurve2Parameters          The connectible curve itself
   * @param aCurve3StartParameters     ParameterTables that provides the "start point" of a later curve to which this curve will connect
   *
   * @return the connector, which can connect the middle curve.
   *         When null is returned, don't attempt to connect.
   *
   * @see Connector#connect(com.luciad.shape.ParameterTables, com.luciad.shape.ParameterTables, com.luciad.shape.ParameterTables, com.luciad.model.ILcdModelReference)
   */
  Connector createConnector(ILcdCurve aCurve1EndParameters,
                            ILcdCurve aCurve2Parameters,
                            ILcdCurve aCurve3StartParameters);
}
