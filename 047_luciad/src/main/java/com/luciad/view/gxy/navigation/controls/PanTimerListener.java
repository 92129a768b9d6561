/*
 * Pans the compass's view against the normalized pointer position, scaled by 56 px per unit. For
 * example, (0.5, -0.25) gives panBy(-28, 14), with the int casts truncating toward zero.
 */
package com.luciad.view.gxy.navigation.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanTimerListener implements ActionListener {

  final CompassControl compass;

  PanTimerListener(CompassControl aCompass) {
    compass = aCompass;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {

    //Pan the view
    double xPan = -compass.getNormalizedPoint().getX() * 56.0;
    double yPan = -compass.getNormalizedPoint().getY() * 56.0;
    compass.view.panBy((int) xPan, (int) yPan, true);
  }
}
