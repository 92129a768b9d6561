package com.luciad.view.swing;

import com.luciad.internal.view.balloon.BalloonTail;
import com.luciad.internal.view.balloon.BalloonTailFactory;

/**
 * Gives access to the balloon tail of an {@link ALcdBalloonManager}.
 */
class BalloonViewAccessor implements BalloonTailFactory {

  /**
   * The manager's layoutHelper is returned as its tail; no new object is created.
   */
  @Override
  public BalloonTail createTail(ALcdBalloonManager aBalloonManager) {
    return aBalloonManager.layoutHelper;
  }
}
