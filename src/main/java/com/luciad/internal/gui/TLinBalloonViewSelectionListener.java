/*
 * Makes the shared balloon selection behavior available here, wiring the given view and balloon
 * manager unchanged into BalloonSelectionListener's constructor.
 */
package com.luciad.internal.gui;

import com.luciad.internal.samples.common.BalloonSelectionListener;
import com.luciad.view.ILcdView;
import com.luciad.view.swing.ALcdBalloonManager;

/**
 * Balloon selection behavior.
 */
public class TLinBalloonViewSelectionListener extends BalloonSelectionListener {

  public TLinBalloonViewSelectionListener(ILcdView aView, ALcdBalloonManager aBalloonManager) {
    super(aView, aBalloonManager);
  }
}
