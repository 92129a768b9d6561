package com.luciad.view.lightspeed;

import com.luciad.view.LayeredView;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.ViewLayer;

/**
 * One layer paint together with its representation state. The two-argument constructor leaves
 * layered null and index -1.
 */
public class PaintStep {
  private final ViewLayer layer;
  private final PaintRepresentationState paintRepresentationState;
  private final LayeredView layered;
  private final int index;

  public PaintStep(ViewLayer layer, PaintRepresentationState paintRepresentationState) {
    this(layer, paintRepresentationState, null, -1);
  }

  public PaintStep(ViewLayer layer, PaintRepresentationState paintRepresentationState, LayeredView layered, int index) {
    this.layer = layer;
    this.paintRepresentationState = paintRepresentationState;
    this.layered = layered;
    this.index = index;
  }

  public ViewLayer getLayer() {
    return layer;
  }

  public PaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  public LayeredView getLayered() {
    return layered;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public String toString() {
    // Calls layer.getLabel(), so the layer must be non-null here.
    return "PaintStep{" +
           "Layer=" + layer.getLabel() +
           ", PRS=" + paintRepresentationState +
           ", Layered=" + layered +
           ", Index=" + index +
           '}';
  }
}
