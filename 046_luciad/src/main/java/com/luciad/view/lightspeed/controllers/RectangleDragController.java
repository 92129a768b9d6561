/*
 * Adapts a rectangle-drag listener to the controller lifecycle by forwarding every start,
 * terminate, paint, AWT event and JavaFX event call to one RectangleDragListener. The listener
 * keeps a reference back to this controller and reads rectangleHandler and the current view from
 * it while a drag runs.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.lightspeed.view.control.camera.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;

import javafx.event.Event;

/**
 * Lets the user drag a rectangle on the view. Every dragged rectangle with a
 * non-zero area is handed to the rectangle handler.
 */
public class RectangleDragController extends ALspController {

  /**
   * Package-visible so the listener can reach it; it receives each accepted rectangle together
   * with the current view.
   */
  Interaction rectangleHandler = new CompositeController(false);

  /**
   * Created with this controller as owner, so the owner's handler and view are available to it for
   * the controller's whole life.
   */
  private RectangleDragListener delegate = new RectangleDragListener(this);

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    delegate.terminateInteraction(aView);
  }

  @Override
  protected void startInteractionImpl(ILspView view) {
    delegate.startInteraction(view);
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable pPaintContext, ILspView view, TLspPaintPhase aRenderConfig) {
    return delegate.paint(pPaintContext, view, aRenderConfig);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent anEvent) {
    // Returns whatever the listener returns, so the listener alone decides what later stages see.
    return delegate.filterAwtEvent(anEvent);
  }

  @Override
  public Event handleFXEventImpl(Event anEvent) {
    return delegate.filterFxEvent(anEvent);
  }

}
