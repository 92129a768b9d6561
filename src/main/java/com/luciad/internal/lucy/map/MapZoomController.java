/*
 * Wraps the zoom controller so that a MapComponentInteractionDelegate, built from the map
 * component, gets the start, terminate, repaint and paint calls alongside the superclass. Start
 * runs the delegate before the superclass, and terminate runs it after, so the delegate's activity
 * encloses the zoom interaction. Each mouse handler drops middle-button events before they reach
 * the superclass's zoom handling.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYZoomController;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A <code>TLcdGXYZoomController</code> that forwards its interaction to a
 * <code>MapComponentInteractionDelegate</code> and ignores middle mouse button events.
 */
public class MapZoomController extends TLcdGXYZoomController {

  /**
   * Created once in the constructor and reused for every view this controller is started on.
   */
  private MapComponentInteractionDelegate interactionDelegate;

  public MapZoomController(ILcyMapComponent aMapComponent, String aZoomMode) {
    super(aZoomMode);
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The delegate starts before the superclass; terminateInteraction reverses this order.
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The superclass finishes first, then the delegate, mirroring startInteraction.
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
    super.paint(aGraphics);
    // The delegate paints after the superclass, so its drawing lands on top of the zoom feedback.
    interactionDelegate.paint(aGraphics);
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    // Returning here skips the superclass entirely, so a middle-button click never triggers a
    // zoom.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseMoved(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mousePressed(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    // Only non-middle-button releases reach the superclass to complete a zoom.
    super.mouseReleased(aMouseEvent);
  }
}
