/*
 * Magnifier controller that shares a map component's interaction delegate, so the map's navigation
 * stays available while magnifying. Every interaction and painting step is passed to both the
 * magnifier and the delegate.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYMagnifierController;

import java.awt.Graphics;

/**
 * Magnifier controller of a map component: while it is active, the navigation controller of the
 * map component stays available, as with the other controllers of the map.
 */
public class MagnifierController extends TLcdGXYMagnifierController {

  private final MapComponentInteractionDelegate interactionDelegate;

  public MagnifierController(ILcyMapComponent aMapComponent) {
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The delegate starts before the magnifier and terminates after it, so the delegate's
    // interaction encloses the magnifier's.
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    interactionDelegate.terminateInteraction(aGXYView);
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    // The delegate paints after the magnifier, so its drawing lies on top of the magnified image.
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);
  }
}
