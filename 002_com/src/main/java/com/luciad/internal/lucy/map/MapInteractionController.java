/*
 * Composite map controller that lets an InteractionDelegate hook an extra controller onto the same
 * view and forwards painting to it after its own. Middle-button mouse events are dropped before
 * the composite sees them, while mouse moves still let the delegate restart its controller.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.BaseController;
import com.luciad.view.map.CompositeController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Map controller that also forwards interaction and painting to an additional
 * controller of the map component and ignores middle mouse button events.
 */
public class MapInteractionController extends CompositeController {

  private InteractionDelegate wheelHandler;

  public MapInteractionController(ILcyMapComponent aComponent) {
    super();
    wheelHandler = new InteractionDelegate(aComponent);

    // Controller number 15 becomes the edit controller when the component offers one; otherwise no
    // edit controller is set here.
    GxyController defaultController = aComponent.getAvailableGXYController(15);
    if (defaultController != null) {
      // Only the edit controller is set here.
      setGXYEditController(defaultController);
    }
  }

  @Override
  public void setCursor(Cursor cursor) {
    super.setCursor(cursor);
    // The cursor is also passed to the new-controller when it is a BaseController, so both show
    // the same cursor.
    if (getGXYNewController() instanceof BaseController) {
      ((BaseController) getGXYNewController()).setCursor(cursor);
    }
  }

  @Override
  public void startInteraction(ILcdGXYView aView) {
    // The delegate starts before the composite, and terminateInteraction tears them down in the
    // reverse order.
    wheelHandler.startInteraction(aView);
    super.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aView) {
    super.terminateInteraction(aView);
    wheelHandler.terminateInteraction(aView);
  }

  @Override
  public void viewRepaint(ILcdGXYView aView) {
    super.viewRepaint(aView);
    wheelHandler.viewRepaint(aView);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    wheelHandler.paint(g);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseClicked(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseDragged(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseEntered(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseExited(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // Called before the middle-button check, so the delegate's controller gets its restart chance
    // on every move, whether or not the middle button is held.
    wheelHandler.restartInteraction();

    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseMoved(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mousePressed(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseReleased(e);
  }

}
