package com.luciad.internal.view.lightspeed.controller;

import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javafx.event.Event;

/**
 * This class tracks a rectangle according to the mouse position.
 * When the mouse is pressed, a rectangle of zero size is created at the pressed location.
 * While dragging, the rectangle spans from the pressed location to the current mouse location,
 * and the view is invalidated.
 */
public class DragRectangleController {
  private int fXPressed = -1;
  private int fYPressed = -1;
  private int fXReleased = -1;
  private int fYReleased = -1;

  private List<ALspStyle> strokeStyles = Arrays.asList(
      TLspFillStyle.newBuilder().color(new Color(0.8f, 0.8f, 1f)).opacity(0.3f).build(),
      TLspLineStyle.newBuilder().color(new Color(0.1f, 0.1f, 0.8f)).width(3).build(),
      TLspLineStyle.newBuilder().color(new Color(0.8f, 0.8f, 1f)).width(1).build()
  );
  private Rectangle dragRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean repaintOnReleased = true;
  private boolean dragCentered = false;
  private int mouseDraggedSensitivity = 3;

  private boolean dragging = false;
  private boolean mouseDown = false;
  private boolean pendingRelease;

  private ILspView view;
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DragRectangleController.class.getName());

  /**
   * Starts the interaction with the given view.
   *
   * @param aView  The view on which this interaction is started.
   */
  public void startInteraction(ILspView aView) {
    view = aView;
  }

  /**
   * Terminates the interaction with the given view.
   *
   * @param aView The view for which this interaction is terminated.
   */
  public void terminateInteraction(ILspView aView) {
    view = null;
  }

  /**
   * Method that indicates whether the DragRectangleController is forced to a square when dragging with the mouse.
   *
   * @return Boolean indicating whether drag is forced to square.
   */
  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Method that indicates whether the drag is centered on the first pressed mouse location.
   *
   * @return Boolean indicating whether drag is centered.
   */
  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Method that indicates whether the view is repainted after mouse releases.
   *
   * @return Boolean indicating whether repaint is performed after mouse released.
   */
  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * Returns the sensitivity.
   *
   * @return The sensitivity.
   */
  public int getMouseDraggedSensitivity() {
    return mouseDraggedSensitivity;
  }

  /**
   * Mouse coordinates are scaled by the density factor to match the units of aXPressed, and the
   * result is divided back. Example: factor 2, press at 100, mouse at 60 gives 120, width 20,
   * stored as 10.
   */
  protected void updateDragRectangle(AbstractMouseEvent me, int aXPressed, int aYPressed) {
    double densityFactor = TLinViewUtil.graphicsDensityFactor(((Component)me.getEvent().getSource()));
    double meX = me.getX()*densityFactor;
    double meY = me.getY()*densityFactor;
    int width;
    int height;
    int x;
    int y;
    if (isForceToSquare()) {
      if (isDragCentered()) {
        // Centered square: the side is twice the smaller extent, centered on the press.
        width = (int) (2 * Math.min(Math.abs(meX - aXPressed), Math.abs(meY - aYPressed)));
        height = width;
        x = aXPressed - width / 2;
        y = aYPressed - height / 2;
      } else {
        // The side is the smaller of the two extents, placed from the press toward the mouse.
        width = (int) Math.min(Math.abs(meX - aXPressed), Math.abs(meY - aYPressed));
        height = width;
        if (meX < aXPressed) {
          x = aXPressed - width;
        } else {
          x = aXPressed;
        }
        if (meY < aYPressed) {
          y = aYPressed - height;
        } else {
          y = aYPressed;
        }
      }
    } else if (isDragCentered()) {
      // Centered: the press is the middle, so each extent doubles.
      width = (int) (2 * Math.abs(meX - aXPressed));
      height = (int) (2 * Math.abs(meY - aYPressed));
      x = aXPressed - width / 2;
      y = aYPressed - height / 2;
    } else {
      width = (int) Math.abs(meX - aXPressed);
      height = (int) Math.abs(meY - aYPressed);
      x = (int) Math.min(aXPressed, meX);
      y = (int) Math.min(aYPressed, meY);
    }

    dragRectangle.x = (int) (x/densityFactor);
    dragRectangle.y = (int) (y/densityFactor);
    dragRectangle.width = (int) (width/densityFactor);
    dragRectangle.height = (int) (height/densityFactor);
  }

  private boolean dispatchMouseEvent(AbstractMouseEvent aEvent) {
    switch (aEvent.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        return onMouseClicked(aEvent);
      case MouseEvent.MOUSE_PRESSED:
        mouseDown = true;
        return onMousePressed(aEvent);
      case MouseEvent.MOUSE_RELEASED: {
        // An unconsumed release marks the next click for consumption in onMouseClicked.
        boolean event = onMouseReleased(aEvent);
        if (!event) {
          pendingRelease = true;
        }
        return event;
      }
      case MouseEvent.MOUSE_MOVED:
        // Moves and drags clear mouseDown, so a click after them is handled as a fresh press and
        // release.
        mouseDown = false;
        return onMouseMoved(aEvent);
      case MouseEvent.MOUSE_DRAGGED:
        mouseDown = false;
        pendingRelease = false;
        return onMouseDragged(aEvent);
      default:
        return false;
    }
  }

  public AWTEvent handleAwtEvent(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      // A consumed event is swallowed by returning null; otherwise it is passed on unchanged.
      if (dispatchMouseEvent(new AwtMouseEvent((MouseEvent) aEvent))) {
        return null;
      } else {
        return aEvent;
      }
    } else {
      return aEvent;
    }
  }

  public Event handleJavaFxEvent(Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      if (dispatchMouseEvent(new FxMouseEvent((javafx.scene.input.MouseEvent) aEvent))) {
        return null;
      } else {
        return aEvent;
      }
    } else {
      return aEvent;
    }
  }

  protected boolean onMouseMoved(AbstractMouseEvent me) {
    return false;
  }

  protected boolean onMousePressed(AbstractMouseEvent me) {
    dragging = true;
    fXReleased = -1;
    fYReleased = -1;
    // -1 in both coordinates means no press is recorded. A second press before a release keeps the
    // first anchor.
    if ((fXPressed == -1) && (fYPressed == -1)) {
      fXPressed = (int) TLinHandleSupport.getX(me);
      fYPressed = (int) TLinHandleSupport.getY(me);
      dragRectangle.setBounds(me.getX(), me.getY(), 0, 0);
    }
    return true;
  }

  protected boolean onMouseDragged(AbstractMouseEvent me) {
    dragging = true;
    // Without an anchor, the rectangle collapses to zero size at 0, 0.
    if ((fXPressed == -1) && (fYPressed == -1)) {
      dragRectangle.x = 0;
      dragRectangle.y = 0;
      dragRectangle.width = 0;
      dragRectangle.height = 0;
    } else {
      updateDragRectangle(me, fXPressed, fYPressed);
    }
    // Requires startInteraction to have set the view before any drag or release.
    view.invalidate(true, this, "Mouse dragged");
    return true;
  }

  protected boolean onMouseReleased(AbstractMouseEvent me) {
    dragging = false;
    fXReleased = (int) TLinHandleSupport.getX(me);
    fYReleased = (int) TLinHandleSupport.getY(me);
    if (isRepaintOnReleased()) {
      view.invalidate(view.isAutoUpdate(), this, "Mouse released");
    }
    // Clearing the anchor lets the next press start a new rectangle; the rectangle itself keeps
    // its last bounds.
    fXPressed = -1;
    fYPressed = -1;

    traceDragRectangle(me, dragRectangle);
    // Always false, so releases are never consumed and dispatchMouseEvent always sets
    // pendingRelease.
    return false;
  }

  protected boolean onMouseClicked(AbstractMouseEvent me) {
    // A click with no press since the last move or drag is replayed as a press plus a release.
    if (!mouseDown) {
      onMousePressed(me);
      return onMouseReleased(me);
    } else if (pendingRelease) {
      pendingRelease = false;
      return true; // Consume the click that follows an unconsumed release
    }
    return false;
  }

  protected void traceDragRectangle(AbstractMouseEvent aMouseEvent, Rectangle aRectangleDragged) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " +
                    dragRectangle.x + " " + dragRectangle.y + " " + dragRectangle.width + " " + dragRectangle.height, this);
    }
  }

}
