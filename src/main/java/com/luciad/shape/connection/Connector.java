package com.luciad.shape.connection;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;

/**
 * Interface that connects ILcdCurves geometrically. Examples of geometric connecting include
 * moving the start or end point of a curve.
 */
public interface Connector {

  /**
   * Connects two given curve over two connection points.
   *
   * @param aCurve1EndParameters       ParameterTables that provides the "end point" of a previous curve to which this curve will connect
   * @param aCurve2Parameters          The connectible curve itself
   * @param aCurve3StartParameters     ParameterTables that provides the "start point" of a later curve to which this curve will connect
   * @param aDstModelReference The model reference of the source and destination
   */
  void connect(ILcdCurve aCurve1EndParameters,
               ILcdCurve aCurve2Parameters,
               ILcdCurve aCurve3StartParameters,
               ILcdModelReference aDstModelReference);

}
