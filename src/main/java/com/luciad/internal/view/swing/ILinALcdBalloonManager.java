/*
 * Internal operations on a balloon manager, reached through an InterfaceProvider: updating the
 * balloon and filling in its arrow points.
 */
package com.luciad.internal.view.swing;

import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Point;

public interface ILinALcdBalloonManager {

  interface InterfaceProvider {

    ILinALcdBalloonManager getInternalInterface( ALcdBalloonManager aBalloonManager );
  }

  void updateBalloon();

  boolean computeArrowPointsSFCT( Point aPointerPoint, Point aBase1, Point aBase2 );
}
