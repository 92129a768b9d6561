/*
 * Hooks one extra controller of a map component, looked up by number on each call, onto the
 * component's map view alongside whatever controller drives that view. startInteraction attaches
 * it and records the view, terminateInteraction detaches it from that same view and clears the
 * record, and restartInteraction reuses the recorded view. Painting and repaint notifications are
 * forwarded to the controller whenever the component offers one.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.BaseController;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public class InteractionDelegate {

  private ILcyMapComponent map;
  /**
   * The view the controller was started on, or null when there is none; being null is what lets
   * startInteraction run again.
   */
  private ILcdGXYView interactionView;

  /**
   * @return True, if scroll wheel up means zoom out, false otherwise.
   **/
  public static boolean isScrollUpZoomOut(ILcyLucyEnv aEnv) {
    // Reads the user preference, treating a missing value as false.
    return aEnv.getPreferencesManager().getUserPreferences().getBoolean("com.luciad.lucy.lookandfeel.scrollUpZoomOut", false);
  }

  /**
   * Construct a new instance.
   */
  public InteractionDelegate(ILcyMapComponent aComponent) {
    super();
    map = aComponent;
  }

  public void startInteraction(ILcdGXYView aView) {
    // Runs only when no view is recorded and only for the component's own map view; other views
    // and repeated calls are ignored.
    if (interactionView == null && aView == map.getMapView()) {
      GxyController wheelController = map.getAvailableGXYController(47);
      if (wheelController != null) {
        wheelController.startInteraction(aView);
        // Besides being started, the controller is registered as an AWT listener for each listener
        // interface it implements, so the view's events reach it directly.
        if (aView instanceof Component) {
          Component viewer = (Component) aView;
          if (wheelController instanceof ComponentListener) {
            viewer.addComponentListener((ComponentListener) wheelController);
          }
          if (wheelController instanceof KeyListener) {
            viewer.addKeyListener((KeyListener) wheelController);
          }
          if (wheelController instanceof MouseListener) {
            viewer.addMouseListener((MouseListener) wheelController);
          }
          if (wheelController instanceof MouseMotionListener) {
            viewer.addMouseMotionListener((MouseMotionListener) wheelController);
          }
          if (wheelController instanceof MouseWheelListener) {
            viewer.addMouseWheelListener((MouseWheelListener) wheelController);
          }
        }
      }
      // Recorded even when no controller is available, so a later terminateInteraction for this
      // view still clears it.
      interactionView = aView;
    }
  }

  public void terminateInteraction(ILcdGXYView aView) {
    if (interactionView == aView) {
      GxyController wheelController = map.getAvailableGXYController(47);
      if (wheelController != null) {
        // Listeners are removed before the controller is terminated, the reverse of the start
        // order.
        if (aView instanceof Component) {
          Component viewer = (Component) aView;
          if (wheelController instanceof ComponentListener) {
            viewer.removeComponentListener((ComponentListener) wheelController);
          }
          if (wheelController instanceof KeyListener) {
            viewer.removeKeyListener((KeyListener) wheelController);
          }
          if (wheelController instanceof MouseListener) {
            viewer.removeMouseListener((MouseListener) wheelController);
          }
          if (wheelController instanceof MouseMotionListener) {
            viewer.removeMouseMotionListener((MouseMotionListener) wheelController);
          }
          if (wheelController instanceof MouseWheelListener) {
            viewer.removeMouseWheelListener((MouseWheelListener) wheelController);
          }
        }
        wheelController.terminateInteraction(aView);
      }

      interactionView = null;
    }
  }

  @Deprecated
  public void viewRepaint(ILcdGXYView aView) {
    GxyController wheelController = map.getAvailableGXYController(47);
    if (wheelController != null) {
      wheelController.viewRepaint(aView);
    }
  }

  public void paint(Graphics g) {
    GxyController wheelController = map.getAvailableGXYController(47);
    if (wheelController != null) {
      wheelController.paint(g);
    }
  }

  /**
   * Starts the wheel controller again on the current view when it no longer has a view.
   * Invoked on each mouse move event.
   */
  public void restartInteraction() {
    GxyController wheelController = map.getAvailableGXYController(47);
    // A base controller whose view has been cleared is started again on the recorded view; other
    // controller types are left alone.
    if (wheelController instanceof BaseController && ((BaseController) wheelController).getGXYView() == null) {
      wheelController.startInteraction(interactionView);
    }
  }
}
