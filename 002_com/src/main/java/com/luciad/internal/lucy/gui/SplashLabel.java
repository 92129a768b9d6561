/*
 * A splash text label whose maximum size is unbounded, so OverlayLayout can stretch it over the
 * whole splash image.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Dimension;

import javax.swing.JLabel;

class SplashLabel extends JLabel {

  final SplashWindow splash;

  SplashLabel(SplashWindow splash) {
    this.splash = splash;
  }

  @Override
  public Dimension getMaximumSize() {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
}
