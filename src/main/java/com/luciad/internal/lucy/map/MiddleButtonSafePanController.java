package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYPanController;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A pan controller that ignores middle mouse button events and can restore the previous cursor
 * after the mouse is released.
 */
public class MiddleButtonSafePanController extends TLcdGXYPanController {

  /**
   * Null when built without a map component; every delegate call is then skipped.
   */
  private MapComponentInteractionDelegate interactionDelegate;
  private boolean restoreCursor = false;
  private Cursor savedCursor;

  public MiddleButtonSafePanController() {
    super();
  }

  /**
   * Creates a safe pan controller.
   * @param aMapComponent when set, the {@link MapComponentInteractionDelegate} will be used to delegate to the map component
   */
  public MiddleButtonSafePanController(ILcyMapComponent aMapComponent) {
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
  }

  /**
   * The delegate starts before the pan controller and terminates after it, so its interaction
   * encloses the pan interaction.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    if (interactionDelegate != null) {
      interactionDelegate.startInteraction(aGXYView);
    }
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    if (interactionDelegate != null) {
      interactionDelegate.terminateInteraction(aGXYView);
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    if (interactionDelegate != null) {
      interactionDelegate.viewRepaint(aGXYView);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (interactionDelegate != null) {
      interactionDelegate.paint(aGraphics);
    }
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    // Middle button events are dropped before any pan handling, so a middle button press, drag or
    // release never pans with this controller.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseMoved(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    // The cursor is captured at press only when restoring is enabled and the view is a Component.
    if (getGXYView() instanceof Component && restoreCursor) {
      savedCursor = ((Component) getGXYView()).getCursor();
    }
    super.mousePressed(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) { return; }
    super.mouseReleased(aMouseEvent);
    // Restored after the pan controller has handled the release, so it replaces the cursor the pan
    // set. If nothing was captured at press, savedCursor still holds the value from an earlier
    // press, or null.
    if (restoreCursor) {
      getGXYView().setCursor(savedCursor);
    }
  }

  /**
   * Whether the cursor of the view at mouse press should be restored when the mouse is released.
   * This property is set to false by default.
   */
  public boolean isRestoreCursor() {
    return restoreCursor;
  }

  public void setRestoreCursor(boolean aSetRestoreCursor) {
    restoreCursor = aSetRestoreCursor;
  }
}
