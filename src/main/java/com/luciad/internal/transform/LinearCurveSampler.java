/*
 * Samples a straight interval as (fixed, value) points, with the value stepping from aValues[0]
 * toward aValues[1]; a reversed range just gives a negative step. nextPoint covers the first half
 * up to the midpoint and previousPoint the rest from the end back, and the shared cursors stop the
 * two walks from emitting a sample twice.
 */
package com.luciad.internal.transform;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class LinearCurveSampler implements CurveSampler {
  private static final int DEFAULT_STEPS = 30;

  private int _steps;
  private double _fixed;
  private double _startValue;
  private double _delta;
  private int _i;
  private int _j;

  @Override
  public void start(double aFixed, double[] aValues) {
    configure(aFixed, aValues, DEFAULT_STEPS);
  }

  private void configure(double aFixed, double[] aValues, int aNrSteps) {
    _steps = aNrSteps;
    _fixed = aFixed;

    _startValue = aValues[0];
    // each step covers half of the range divided by the number of steps
    _delta = 0.5 * (aValues[1] - aValues[0]) / _steps;

    _i = 0;
    // For {0, 60} the step is 1: forward yields 0 to 30, and a backward walk run afterwards yields
    // 60 down to 31.
    _j = 2 * _steps;
  }

  @Override
  public boolean nextPoint(ILcd3DEditablePoint aPointToSet) {
    if (_i <= _steps) {
      double y = _startValue + _i * _delta;
      ++_i;
      aPointToSet.move2D(_fixed, y);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean previousPoint(ILcd3DEditablePoint aPointToSet) {
    if (_j >= 0 && _j >= _i) {
      double y = _startValue + _j * _delta;
      --_j;
      aPointToSet.move2D(_fixed, y);
      return true;
    } else {
      return false;
    }
  }

}
