/*
 * Wraps a pan controller that ignores mouse clicks and chains a wheel zoom controller after it, so
 * one controller both pans and zooms. Every AWT event goes to the pan controller, while painting
 * and starting or ending interaction run this controller's own handling first, then the pan
 * controller's. Chaining methods act on the zoom controller, so anything added here follows it.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.AWTEventFilterBuilder;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Navigation controller that pans the view with a continuous pan controller, which ignores mouse
 * clicks, followed by a zoom controller. Controllers set or appended on this controller are chained
 * after the zoom controller.
 */
public final class FilteredNavigateController extends AbstractController implements GXYController {

  private final GXYController filteredController;
  private final GXYController tailController;

  public FilteredNavigateController() {
    PanController filteredController = new PanController();
    filteredController.setCursor(null);
    filteredController.setContinuousPan(true);
    filteredController.setDrawLine(false);
    // The filter passes any event whose ID is not MOUSE_CLICKED, so clicks are kept out of
    // panning.
    filteredController.setAWTFilter(
        AWTEventFilterBuilder.newBuilder().allEvents().and().customEvent(ev -> ev.getID() != MouseEvent.MOUSE_CLICKED).build());

    this.filteredController = filteredController;
    this.tailController = new WheelZoomController();
    this.filteredController.appendGXYController(tailController);
  }

  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);
    filteredController.paint(graphics);
  }

  @Override
  public void startInteraction(ILcdGXYView gxyView) {
    super.startInteraction(gxyView);
    filteredController.startInteraction(gxyView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView gxyView) {
    super.terminateInteraction(gxyView);
    filteredController.terminateInteraction(gxyView);
  }

  @Override
  public void handleAWTEvent(AWTEvent event) {
    // Unlike the other overrides, super is not called, so events go only to the pan controller.
    filteredController.handleAWTEvent(event);
  }

  @Override
  public void setNextGXYController(GXYController nextGXYController) {
    // Setting this on the zoom controller keeps pan then zoom first, with the given controller
    // after them.
    tailController.setNextGXYController(nextGXYController);
  }

  @Override
  public void appendGXYController(GXYController newController) {
    tailController.appendGXYController(newController);
  }

  @Override
  public GXYController getNextGXYController() {
    return tailController.getNextGXYController();
  }
}
