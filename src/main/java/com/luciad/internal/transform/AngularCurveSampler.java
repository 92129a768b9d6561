/*
 * Samples an angular interval as (angle, fixed) points, wrapping past 360 when the end angle is
 * below the start. start splits the interval into 60 sub-steps. nextPoint walks from the start to
 * the midpoint, and previousPoint walks back from the end until it meets the forward cursor, so
 * together they emit each sample once.
 */
package com.luciad.internal.transform;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Samples points along an angular range, wrapping around 360 degrees.
 */
class AngularCurveSampler implements CurveSampler {

  private static final int DEFAULT_STEPS = 30;

  private int _steps;
  private double _delta;
  private double _startAngle;
  private double _fixed;
  private int _i;
  private int _j;

  @Override
  public void start(double aFixed, double[] aValues) {
    configure(aFixed, aValues, DEFAULT_STEPS);
  }

  private void configure(double aFixed, double[] aValues, int aNrSteps) {
    _steps = aNrSteps;
    _startAngle = aValues[0];
    _fixed = aFixed;

    double delta = aValues[1] - aValues[0];

    if (delta < 0) { // add 360
      delta += 360.00;
    }

    // For {350, 10}: -340 + 360 = 20 degrees, so each sub-step is 0.5 * 20 / 30 = 1/3 degree.
    _delta = 0.5 * delta / _steps;
    _i = 0;
    _j = 2 * _steps;
  }

  @Override
  public boolean nextPoint(ILcd3DEditablePoint aPointToSet) {
    if (_i <= _steps) {
      double x = TLcdCartesian.normalizeAngle(_startAngle + _i * _delta);
      ++_i;
      aPointToSet.move2D(x, _fixed);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean previousPoint(ILcd3DEditablePoint aPointToSet) {
    if (_j >= 0 && _j >= _i) {
      double x = TLcdCartesian.normalizeAngle(_startAngle + _j * _delta);
      --_j;
      aPointToSet.move2D(x, _fixed);
      return true;
    } else {
      return false;
    }
  }
}
