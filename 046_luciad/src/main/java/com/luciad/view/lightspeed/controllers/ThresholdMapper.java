/*
 * Interpolator that keeps positions below 0.5 unchanged and hands the rest to the delegate: 0.3
 * returns 0.3, while 0.7 returns delegate.filter(0.7).
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.view.animation.Interpolator;

/**
 * Passes positions below 0.5 through unchanged and delegates the others.
 */
class ThresholdMapper implements Interpolator {
  private Interpolator delegate;
  final NavigationController owner;

  public ThresholdMapper(NavigationController aOwner, Interpolator aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public double filter(double aPosition) {
    if (aPosition < .5) {
      return aPosition;
    }
    return delegate.filter(aPosition);
  }
}
