/*
 * Creates the tail that BalloonTails hands out for a balloon manager.
 */
package com.luciad.internal.view.balloon;

import com.luciad.view.swing.ALcdBalloonManager;

public interface BalloonTailFactory {
  BalloonTail createTail( ALcdBalloonManager aBalloonManager );
}
