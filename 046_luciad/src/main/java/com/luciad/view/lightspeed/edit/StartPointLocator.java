package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.CircularArc;

/**
 * A common point locator for the circle's start point when used by normal
 * handles.
 */
class StartPointLocator extends DelegatingPoint {
  final CircularArc circle;
  final CircleEditor editor;

  StartPointLocator(CircleEditor aEditor, CircularArc aCircle) {
    editor = aEditor;
    circle = aCircle;
  }

  protected ILcdPoint getPoint() {
    // Read on each request, so the handle follows the arc as it changes.
    return circle.getStartPoint();
  }
}
