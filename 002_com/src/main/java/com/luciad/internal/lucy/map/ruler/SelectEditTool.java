/*
 * A map interaction mode that, while active, shows a popup listing the objects under the mouse
 * once the pointer has rested for a delay. Mouse enter, move and drag events go through
 * trackMouse, which records the position in mousePoint and restarts a Swing timer. When the timer
 * fires, TouchSelectionListener reads mousePoint, touchedObjects, the popup offsets and
 * viewComponent from this tool. The timer only starts after startInteraction has set interacting.
 * terminateInteraction stops the timer and disposes the popup, and getPopup rebuilds it on demand.
 * Every mouse handler returns at once for middle-button events, so they reach neither super nor
 * the timer.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.internal.lucy.map.InteractionDelegate;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.generic.GenericShapeImpl;
import com.luciad.shape.generic.GenericShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.XYPointShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SelectEditTool extends VertexEditMode {

  /**
   * Package-visible so TouchSelectionListener can trace through the same logger.
   */
  static Logger sLogger = LoggerFactory.getLogger(SelectEditTool.class.getName());

  /**
   * When true, TouchSelectionListener logs each touched object and how long selectAt took, at
   * trace level.
   */
  public static boolean TRACEON = false;

  // property
  private int hoverDelay = 300;
  /**
   * Added to the mouse position when placing the popup: with the view at screen (200,300), the
   * mouse at (100,50) and offsets (15,0), the popup goes to (315,350).
   */
  int popupOffsetX = 15;
  int popupOffsetY = 0;
  /**
   * Half-size of the square searched around the mouse: 10 gives a 21 by 21 pixel rectangle.
   */
  int touchRadius = 10;
  private static final int touchTolerance = 3;

  // internal
  private Timer hoverTimer = new Timer(hoverDelay,
                                       new TouchSelectionListener(this));
  /**
   * Updated in place by trackMouse, so TouchSelectionListener always reads the latest position
   * through the same object.
   */
  private Point mousePoint = new Point(0, 0);
  private TouchedObjectsPopup popup = new TouchedObjectsPopup(this);
  /**
   * Shared result buffer that TouchSelectionListener clears, refills and hands to the popup on
   * each timer firing.
   */
  Vector touchedObjects = new Vector();

  private boolean hoverEnabled = true;
  private boolean interacting = false;
  JComponent viewComponent;

  /**
   * terminateInteraction disposes and nulls the popup, so the next firing after a restart gets a
   * fresh one here.
   */
  final TouchedObjectsPopup getPopup() {
    if (popup == null) {
      popup = new TouchedObjectsPopup(this);
    }
    return popup;
  }

  private InteractionDelegate delegate;

  public SelectEditTool(ILcyMapComponent aComponent) {
    delegate = new InteractionDelegate(aComponent);
    setName(Language.getString("Select / Edit"));
  }

  public boolean isHoverEnabled() {
    return hoverEnabled;
  }

  /**
   * Enabling starts the timer only while interacting; disabling also hides any visible popup.
   */
  public void setHoverEnabled(boolean isEnabled) {
    hoverEnabled = isEnabled;
    if (hoverEnabled) {
      startHoverTimer();
    } else {
      stopHoverTimer();
    }
  }

  /**
   * The new delay applies to the next firing, because both startHoverTimer and trackMouse copy
   * hoverDelay into the initial delay before starting.
   */
  public void setHoverDelay(int newDelay) {
    hoverDelay = newDelay;
    hoverTimer.setDelay(hoverDelay);
  }

  private void startHoverTimer() {
    if (isHoverEnabled() && interacting) {
      hoverTimer.setInitialDelay(hoverDelay);
      hoverTimer.start();
    }
  }

  private void stopHoverTimer() {
    hoverTimer.stop();
    hidePopup();
  }

  // Interaction

  @Override
  public void startInteraction(ILcdGXYView aView) {

    delegate.startInteraction(aView);
    super.startInteraction(aView);

    // Only JComponent views are stored; the listener uses this component's screen location to
    // place the popup.
    if (aView instanceof JComponent) {
      viewComponent = (JComponent) aView;
    }
    // Must be set before startHoverTimer, which does nothing while interacting is false.
    interacting = true;
    startHoverTimer();
  }

  @Override
  public void terminateInteraction(ILcdGXYView aView) {
    stopHoverTimer();
    interacting = false;
    super.terminateInteraction(aView);
    delegate.terminateInteraction(aView);
    if (popup != null) {
      popup.dispose();
    }
    // Nulled so hidePopup skips it and getPopup creates a new popup next time.
    popup = null;
  }

  @Override
  public void viewRepaint(ILcdGXYView aView) {
    super.viewRepaint(aView);
    delegate.viewRepaint(aView);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    delegate.paint(g);
  }

  // Mouse handling
  
  @Override
  public void mouseEntered(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseEntered(e);
    if (isHoverEnabled()) {
      trackMouse(e);
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseExited(e);
    // Stops the timer even when hover is disabled, so no popup appears after the pointer has left
    // the view.
    hoverTimer.stop();
    hidePopup();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseDragged(e);
    if (isHoverEnabled()) {
      trackMouse(e);
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseMoved(e);
    if (isHoverEnabled()) {
      trackMouse(e);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mousePressed(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseReleased(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if(SwingUtilities.isMiddleMouseButton(e))
      {
        return;
      }
    super.mouseClicked(e);
  }

  // Popup

  private void trackMouse(MouseEvent e) {
    // Each move restarts the timer, so it fires only after hoverDelay milliseconds without
    // movement.
    mousePoint.move(e.getX(), e.getY());
    hoverTimer.stop();
    hoverTimer.setInitialDelay(hoverDelay);
    hoverTimer.start();
  }

  final Point getMousePoint() {
    return mousePoint;
  }

  private void hidePopup() {
    if (popup != null) {
      popup.setVisible(false);
    }
  }

  private boolean popupEnabled = true;

  public void setPopupEnabled(boolean newState) {
    popupEnabled = newState;
  }

  public boolean isPopupEnabled() {
    return popupEnabled;
  }

  static int instanceCount = 0;
  static com.luciad.shape.shape2D.PointShape2D pointStyle = new XYPointShape();
  static com.luciad.shape.shape2D.PolygonShape2D polygonStyle = new TLcdXYPoint();
  static GenericShape defaultStyle = new GenericShapeImpl();

}
