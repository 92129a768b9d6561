/*
 * Places the overflow popup below its button, aligned to the button's right edge, then moves it
 * onto the origin's screen, and returns the location relative to the origin.
 */
package com.luciad.lucy.gui;

import com.luciad.internal.samples.common.gui.PopupLocator;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Locator implementation for the overflow menu.
 */
class OverflowPopupLocator extends PopupLocator {
  final OverflowToolBar toolBar;

  OverflowPopupLocator(OverflowToolBar toolBar) {
    this.toolBar = toolBar;
  }

  public Point locatePopup(Component aOrigin, Component aPopup) {
    Point point = toolBar.getPopupOrigin(aOrigin, aPopup);
    point = toolBar.clampToScreen(aOrigin, aPopup, point);
    // Converts the point in place from screen to origin coordinates.
    SwingUtilities.convertPointFromScreen(point, aOrigin);
    return point;
  }
}
