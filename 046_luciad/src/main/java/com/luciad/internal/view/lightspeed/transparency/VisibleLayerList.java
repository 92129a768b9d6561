package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.PaintStep;
import com.luciad.view.lightspeed.controller.Controller;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

/**
 * <p>Specialized ArrayList containing the paint steps of the visible layers that should be used for painting this
 * frame. This list is set up by invoking collectLayers(LightspeedView2).</p>
 */
public class VisibleLayerList extends ArrayList<PaintStep> {

  /**
   * Clearing first means repeated calls rebuild the list instead of appending to it.
   */
  public void collectLayers(LightspeedView2 aView) {
    this.clear();

    // Collect the layers of the view itself
    addLayers(aView);

    // Collect the layers of all controllers
    Controller c = aView.getController();
    // Walks the whole controller chain. Controllers whose getLayered() is null add nothing.
    while (c != null) {
      ILcdLayered l = c.getLayered();
      if (l != null) {
        addLayers(l);
      }
      c = c.getNextController();
    }
    // Collections.sort is stable, so steps that compare equal keep their order: view layers before
    // controller layers, grouped by label style.
    Collections.sort(this, aView.getRenderOptions());
  }

  private void addLayers(ILcdLayered aLayered) {
    Enumeration layers = aLayered.layers();
    // Counts invisible layers too, so the index is the layer's position in its Layered, not among
    // visible layers only.
    int layerIndex = 0;
    while (layers.hasMoreElements()) {
      ViewLayer layer = (ViewLayer) layers.nextElement();
      addLayer(layer, aLayered, layerIndex);
      layerIndex++;
    }
  }

  private void addLayer(ViewLayer aLayer, ILcdLayered aModel, int aIndex) {
    if (!aLayer.isVisible()) {
      return;
    }

    Collection<PaintRepresentation> reprs = aLayer.getPaintRepresentations();
    // A layer with no representations adds no steps.
    if (reprs == null) {
      return;
    }

    // Adds one step for each label style and representation pair. For example, 2 representations
    // and 3 label styles give 6 steps, ordered by label style first.
    for (PaintState labelStyle : PaintState.values()) {
      for (PaintRepresentation repr : reprs) {
        PaintRepresentationState paintRepresentationState = PaintRepresentationState.of(repr, labelStyle);
        PaintStep step = new PaintStep(aLayer, paintRepresentationState, aModel, aIndex);
        add(step);
      }
    }
  }
}
