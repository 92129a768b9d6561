/*
 * Builds the list of paint steps to draw for one frame. It clears itself, adds steps for the
 * visible layers of the view and of every controller in the chain that has a layered, and then
 * sorts the steps with the view's painting order. Each visible layer with paint representations
 * yields one step per paint state and representation.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

/**
 * <p>Specialized ArrayList containing the paint steps of the visible layers that should be used for painting this
 * frame. This list is set up by invoking collectLayers(ILspView).</p>
 */
public class VisibleLayerList extends ArrayList<ILspPaintingOrder.PaintStep> {

  public void collectLayers(ILspView aView) {
    // Clearing first means a second call in the same frame replaces the list rather than appending
    // duplicates.
    this.clear();

    // Collect the layers of the view itself
    addLayers(aView);

    // Collect the layers of all controllers
    ILspController c = aView.getController();
    // Follows the controller chain through getNextController until null; a controller without a
    // layered adds nothing.
    while (c != null) {
      ILcdLayered l = c.getLayered();
      if (l != null) {
        addLayers(l);
      }
      c = c.getNextController();
    }
    // The order comes entirely from the view's comparator. Because Collections.sort is stable,
    // insertion order decides only between steps the comparator treats as equal.
    Collections.sort(this, aView.getPaintingOrder());
  }

  private void addLayers(ILcdLayered aLayered) {
    Enumeration layers = aLayered.layers();
    // Counts every layer in the enumeration, hidden ones included, so a step's index is its
    // layer's position in the layered. For example, if the first layer is hidden, the next one
    // still gets index 1.
    int layerIndex = 0;
    while (layers.hasMoreElements()) {
      ILspLayer layer = (ILspLayer) layers.nextElement();
      addLayer(layer, aLayered, layerIndex);
      layerIndex++;
    }
  }

  private void addLayer(ILspLayer aLayer, ILcdLayered aModel, int aIndex) {
    if (!aLayer.isVisible()) {
      return;
    }

    Collection<TLspPaintRepresentation> reprs = aLayer.getPaintRepresentations();
    // A null representation collection adds no steps, the same as an invisible layer.
    if (reprs == null) {
      return;
    }

    // Paint states form the outer loop, so a layer with two representations gets two steps per
    // paint state, grouped by state before sorting.
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      for (TLspPaintRepresentation repr : reprs) {
        TLspPaintRepresentationState paintRepresentationState = TLspPaintRepresentationState.getInstance(repr, labelStyle);
        ILspPaintingOrder.PaintStep step = new ILspPaintingOrder.PaintStep(aLayer, paintRepresentationState, aModel, aIndex);
        add(step);
      }
    }
  }
}
