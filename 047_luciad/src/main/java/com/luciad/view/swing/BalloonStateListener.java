package com.luciad.view.swing;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Shows the balloon again for the current target of the balloon manager whenever a change is reported.
 */
class BalloonStateListener implements ILcdChangeListener {

  /**
   * The manager whose current target is shown again on every change.
   */
  final ALcdBalloonManager balloonManager;

  BalloonStateListener(ALcdBalloonManager aBalloonManager) {
    balloonManager = aBalloonManager;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent2) {
    // Nothing is re-shown while the manager has no target.
    if (balloonManager.target != null) {
      // The target is read again when the task runs, not when the event arrives.
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread(() -> balloonManager.showBalloon(balloonManager.target));
    }
  }
}
