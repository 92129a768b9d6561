/*
 * Picks, each time it starts, the layers the porthole shows; when fewer than two layers are
 * visible, it passes start, events and termination to the fallback controller. The visible layers
 * come from the view given at construction, not from the view argument. The comparing flag set in
 * startInteraction decides the routing in terminateInteraction and handleAWTEventImpl until the
 * next start, so the layer list is never read again mid-interaction.
 */
package com.luciad.internal.samples.common.lightspeed.visualinspection;

import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.visualinspection.TLspPortholeController;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A porthole controller that compares the top-most visible layer of the view with the visible
 * layers below it; the layers are taken again each time the controller starts. When the view has
 * fewer than two visible layers there is nothing to compare, and the events go to the fallback
 * controller (for example a select controller) instead. The name and description are translated.
 */
public class PortholeVisualInspectionController extends TLspPortholeController {

  private final ILspAWTView view;
  private final ILspController fallbackController;
  private boolean comparing = false;

  public PortholeVisualInspectionController(ILspAWTView aView, ILspController aFallbackController, ILcdStringTranslator aStringTranslator) {
    view = aView;
    fallbackController = aFallbackController;
    setName(aStringTranslator.translate("Porthole"));
    setShortDescription(aStringTranslator.translate("Porthole: look through the top layer at the layers below it"));
  }

  @Override
  public void startInteraction(ILspView aView) {
    List<ILspLayer> visibleLayers = new ArrayList<ILspLayer>();
    for (ILspLayer layer : view.getLayers()) {
      if (layer.isVisible()) {
        visibleLayers.add(layer);
      }
    }
    // Example: visible layers [A, C] make C, the last in the view's list, the porthole layer over
    // [A]; a single visible layer gives false.
    comparing = visibleLayers.size() >= 2;
    if (comparing) {
      ILspLayer top = visibleLayers.remove(visibleLayers.size() - 1);
      setLayers(Collections.singletonList(top), visibleLayers);
    } else {
      // Clearing the layers keeps the layers of an earlier start from being inspected when fewer
      // than two layers are now visible.
      removeAllLayers();
      if (fallbackController != null) {
        fallbackController.startInteraction(aView);
      }
    }
    // The base controller is started in both branches.
    super.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    super.terminateInteraction(aView);
    // Termination mirrors startInteraction: the fallback is stopped only if it was started, after
    // the base controller.
    if (!comparing && fallbackController != null) {
      fallbackController.terminateInteraction(aView);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    if (!comparing && fallbackController != null) {
      fallbackController.handleAWTEvent(aAWTEvent);
      return null;
    }
    // When not comparing and there is no fallback, events still reach the base controller, which
    // has no layers.
    return super.handleAWTEventImpl(aAWTEvent);
  }
}
