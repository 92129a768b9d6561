/*
 * Supplies the x and y offsets for PanController.createInteraction(ViewOffset, view).
 */
package com.luciad.internal.lightspeed.view.gesture.controller;

public interface ViewOffset {
  double getOffsetX();

  double getOffsetY();
}
