/*
 * Holds one layer paint as fixed values: the layer, its paint representation state, and optionally
 * the layered container with an index. All fields are final, set once in a constructor and only
 * read back through getters.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * One layer paint together with its representation state. The two-argument constructor leaves
 * layered null and index -1.
 */
public class PaintStep {
  private final ILspLayer layer;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final ILcdLayered layered;
  private final int index;

  public PaintStep(ILspLayer layer, TLspPaintRepresentationState paintRepresentationState) {
    // Delegates to the four-argument constructor so every field is assigned in one place.
    this(layer, paintRepresentationState, null, -1);
  }

  /**
   * No argument is validated, so nulls and any index are stored exactly as given.
   */
  public PaintStep(ILspLayer layer, TLspPaintRepresentationState paintRepresentationState, ILcdLayered layered, int index) {
    this.layer = layer;
    this.paintRepresentationState = paintRepresentationState;
    this.layered = layered;
    this.index = index;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  public ILcdLayered getLayered() {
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
