/*
 * Narrows a GL zoom controller so that only mouse-wheel input reaches its zoom action, and can
 * show an anchored icon on the view to mark where each wheel step zooms. The event-level wheel
 * handler records the pointer position and passes it to the zoom action before delegating. The
 * view-level wheel handler then places the icon at either the view center or that pointer position
 * and registers it as a view listener. A single-shot Swing timer, restarted on every wheel step,
 * later unregisters the icon and repaints the view it was last shown on, so fast scrolling keeps
 * one icon visible.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.TLcdGLZoomControllerAction;
import com.luciad.view.opengl.util.TLcdGLFreePlacementIcon;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.Timer;

/**
 * Zoom controller with filtered actions: the zoom action is disabled on mouse press, release and drag,
 * and only reacts to the mouse wheel. Optionally shows a zooming spot icon while zooming.
 */
public class ControllerFilters extends FilteredGLController {
  private TLcdGLFreePlacementIcon freePlacementIcon;
  private TLcdGLZoomControllerAction zoomAction;
  private ILcdAnchoredIcon zoomingSpotIcon;
  private Timer restoreTimer;
  private int mouseX;
  private int mouseY;
  private ILcdGLView activeGLView;
  private boolean zoomAtViewCenter;

  public ControllerFilters(ILcdXYZWorldReference aReference) {
    super(new TLcdGLZoomControllerAction());
    updateZoomAtViewCenter(aReference);
    // The cast assumes the delegate action is the zoom action handed to the super constructor.
    zoomAction = (TLcdGLZoomControllerAction) getDelegateAction();
    // Removes the zooming spot icon again shortly after the last wheel movement
    ActionListener actionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // activeGLView is only set in the same step that restarts the timer, so it names the view
        // currently showing the icon; clearing it afterwards marks that no icon is shown.
        activeGLView.removeViewListener(freePlacementIcon);
        activeGLView.repaint();
        activeGLView = null;
      }
    };
    // Fires once, 500 ms after the most recent restart; because every wheel step restarts it, the
    // icon goes away half a second after scrolling stops.
    restoreTimer = new Timer(500, actionListener);
    restoreTimer.setRepeats(false);
  }

  private void updateZoomAtViewCenter(ILcdXYZWorldReference aReference) {
    // Non-geocentric references zoom around the view center, so the icon goes there; geocentric
    // ones use the pointer position instead.
    zoomAtViewCenter = !(aReference instanceof ILcdGeocentricReference);
  }

  @Override
  protected ILcdFilter createDragFilter() {
    // Press, release and drag each get a filter whose accept is always false, which keeps those
    // events from reaching the zoom action.
    return new MouseWheelFilter();
  }

  @Override
  protected ILcdFilter createPressFilter() {
    return new MouseWheelFilter();
  }

  @Override
  protected ILcdFilter createReleaseFilter() {
    return new MouseWheelFilter();
  }

  @Override
  protected ILcdFilter createWheelFilter() {
    // Accepts every object, so wheel events always pass through to the zoom action.
    return new ILcdFilter() {
      public boolean accept(Object aObject) {
        return true;
      }
    };
  }

  public int getMouseWheelMultiplier() {
    return zoomAction.getMouseWheelMultiplier();
  }

  public void setMouseWheelMultiplier(int aMouseWheelMultiplier) {
    zoomAction.setMouseWheelMultiplier(aMouseWheelMultiplier);
  }

  public void setZoomingSpotIcon(ILcdAnchoredIcon aZoomingSpotIcon) {
    zoomingSpotIcon = aZoomingSpotIcon;
    // Keeps freePlacementIcon in step with zoomingSpotIcon (both null or both set); the null check
    // on zoomingSpotIcon in the wheel handler relies on this before it uses freePlacementIcon.
    if (aZoomingSpotIcon != null) {
      freePlacementIcon = new TLcdGLFreePlacementIcon(aZoomingSpotIcon, new Point());
    } else {
      freePlacementIcon = null;
    }
  }


  static class MouseWheelFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      return false;
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent aMouseWheelEvent) {
    // The pointer position is stored before delegating so the icon placement can use the
    // coordinates of this event; the cast assumes the event source is a GL view.
    mouseX = aMouseWheelEvent.getX();
    mouseY = aMouseWheelEvent.getY();
    zoomAction.mouseMoved((ILcdGLView) aMouseWheelEvent.getSource(), mouseX, mouseY);
    super.mouseWheelMoved(aMouseWheelEvent);
  }

  @Override
  protected void mouseWheelMoved(ILcdGLView aGLView, int aAmount) {
    super.mouseWheelMoved(aGLView, aAmount);

    // No icon is shown while the view uses a tracking camera.
    if (zoomingSpotIcon != null && isNotTrackingCamera(aGLView)) {
      Point hot_point = new Point();
      // Fills hot_point with the icon's anchor offset, which is subtracted below so the anchor,
      // not the icon's corner, lands on the target point.
      zoomingSpotIcon.anchorPointSFCT(hot_point);

      int x, y;
      if (zoomAtViewCenter) {
        // Example: an 800x600 view and an anchor at (16,16) give (384,284), putting the anchor at
        // the view center (400,300).
        x = aGLView.getWidth() / 2 - hot_point.x;
        y = aGLView.getHeight() / 2 - hot_point.y;
      } else {
        x = mouseX - hot_point.x;
        y = mouseY - hot_point.y;
      }
      freePlacementIcon.setLocation(x, y);
      restoreTimer.restart();
      // Removing first keeps the icon registered only once when several wheel steps arrive before
      // the timer fires.
      aGLView.removeViewListener(freePlacementIcon);
      aGLView.addViewListener(freePlacementIcon);
      activeGLView = aGLView;
    }
  }

  private boolean isNotTrackingCamera(ILcdGLView aGLView) {
    return !(aGLView.getCamera() instanceof ALcdGLTrackingCamera);
  }
}
