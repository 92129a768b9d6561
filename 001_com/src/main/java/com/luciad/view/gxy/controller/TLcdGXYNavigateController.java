/*
 * Combines panning and wheel zooming into one chainable controller: the pan controller heads an
 * internal chain with the zoom-wheel controller appended behind it. Events, painting and
 * interaction start/end are forwarded to the pan controller, the latter two after the superclass
 * call.
 */
package com.luciad.view.gxy.controller;

import com.luciad.view.TLcdAWTEventFilterBuilder;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A variant of {@link TLcdGXYZoomWheelController} that has additional pan behavior.
 * <p>
 * Usage:
 * <ul>
 * <li>Pan: left-drag</li>
 * <li>Zoom: mouse-wheel rotation</li>
 * </ul>
 */
public final class TLcdGXYNavigateController
    extends ALcdGXYController
    implements ILcdGXYChainableController {

  private final ILcdGXYChainableController panController;
  private final ILcdGXYChainableController zoomWheelController;

  public TLcdGXYNavigateController() {
    TLcdGXYPanController panController = new TLcdGXYPanController();
    panController.setCursor(null);
    panController.setDragViewOnPan(true);
    panController.setDrawLineOnPan(false);
    // Only left-button events other than clicks reach panning, so a plain click does not pan.
    panController.setAWTFilter(TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton().and().customFilter(e -> e.getID() != MouseEvent.MOUSE_CLICKED).build());
    this.panController = panController;
    this.zoomWheelController = new TLcdGXYZoomWheelController();
    // Wheel events reach zooming only through this chain, since handleAWTEvent calls just the pan
    // controller.
    this.panController.appendGXYController(zoomWheelController);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    panController.paint(aGraphics);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    panController.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    panController.terminateInteraction(aGXYView);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    panController.handleAWTEvent(aEvent);
  }

  @Override
  public void appendGXYController(ILcdGXYChainableController aEnd) {
    // Appending behind the zoom-wheel controller keeps pan and zoom first in the chain.
    zoomWheelController.appendGXYController(aEnd);
  }
}
