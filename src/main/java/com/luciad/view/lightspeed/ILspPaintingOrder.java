package com.luciad.view.lightspeed;

import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.Comparator;

/**
 * Interface that determines the order in which the layers and the objects within the layers will be painted in the
 * view. The painting order is a {@link Comparator} of paint steps.
 */
public interface ILspPaintingOrder extends Comparator<ILspPaintingOrder.PaintStep> {

  /**
   * Represents a distinct step in the paint process. Each paint step is represented by an {@link ILspLayer} and a
   * paint representation state.
   */
  class PaintStep {

    /**
     * The layer painted in this step.
     */
    private final ILspLayer layer;

    /**
     * The paint representation state for which to paint in this step.
     */
    private final TLspPaintRepresentationState paintRepresentationState;

    /**
     * The {@link ILcdLayered} on which this step is based.
     */
    private final ILcdLayered layered;

    /**
     * The index of this step.
     */
    private final int fIndex;

    /**
     * Creates a new paint step for the given layer representation, with a <code>null</code> layered and index -1.
     * @param aLayer the layer of this paint step
     * @param aPaintRepresentationState the paint representation state of this paint step
     */
    public PaintStep(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
      // Uses a null layered and index -1 to mean that no layered or position is given.
      this(aLayer, aPaintRepresentationState, null, -1);
    }

    /**
     * Creates a new paint step for the given layer representation.
     * @param aLayer the layer of this paint step
     * @param aPaintRepresentationState the paint representation state of this paint step
     * @param aLayered the (possibly temporary) layered to be used for ordering the objects in this layer
     * @param aIndex the index of this paint step
     */
    public PaintStep(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, ILcdLayered aLayered, int aIndex) {
      // All fields are final, so a paint step cannot change after it is built; none of the
      // arguments are checked for null.
      layer = aLayer;
      paintRepresentationState = aPaintRepresentationState;
      layered = aLayered;
      fIndex = aIndex;
    }

    /**
     * Returns the layer painted in this step.
     * @return the layer for this paint step.
     */
    public ILspLayer getLayer() {
      return layer;
    }

    /**
     * Returns the paint representation state for which to paint in this step.
     * @return the paint representation state for this paint step.
     */
    public TLspPaintRepresentationState getPaintRepresentationState() {
      return paintRepresentationState;
    }

    /**
     * Returns the (possibly temporary) layered to be used for ordering the objects in this step.
     * @return the possibly temporary layered to be used for ordering the objects in this step.
     */
    public ILcdLayered getLayered() {
      return layered;
    }

    /**
     * Returns the index of this step.
     * @return the index of this step
     */
    public int getIndex() {
      return fIndex;
    }

    @Override
    public String toString() {
      // The layer must not be null, because its label is read here.
      return "PaintStep{" +
             "Layer=" + layer.getLabel() +
             ", PRS=" + paintRepresentationState +
             ", Layered=" + layered +
             ", Index=" + fIndex +
             '}';
    }

  }
}
