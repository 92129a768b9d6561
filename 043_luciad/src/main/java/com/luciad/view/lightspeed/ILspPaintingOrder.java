package com.luciad.view.lightspeed;

import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.Comparator;

/**
 * Comparator that determines the order in which to paint the layers in a view.
 * <p>
 * Instances of {@code ILspPaintingOrder.PaintStep} are compared, each being a combination of
 * a {@link ILspLayer layer} and a {@link TLspPaintRepresentationState paint representation state},
 * optionally with an {@link ILcdLayered} and an index.
 * </p>
 */
public interface ILspPaintingOrder extends Comparator<ILspPaintingOrder.PaintStep> {

  /**
   * A combination of an {@link ILspLayer} and a {@link TLspPaintRepresentationState}
   */
  class PaintStep {
    /**
     * A plain value holder for the painting order to compare; it defines no equals or hashCode, so
     * two steps with the same fields are still different objects.
     */
    private final ILspLayer layer;
    private final TLspPaintRepresentationState paintRepresentationState;
    private final ILcdLayered layered;
    /**
     * -1 means no index was given, as set by the two-argument constructor.
     */
    private final int fIndex;

    /**
     * Create a new {@code PaintStep} instance, without layered and with index -1.
     * @param aLayer the {@link ILspLayer layer} to paint.
     * @param aPaintRepresentationState the {@link TLspPaintRepresentationState paint representation state} in which the layer is painted.
     */
    public PaintStep(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
      // Passes a null layered and index -1 so getLayered and getIndex report that none was given.
      this(aLayer, aPaintRepresentationState, null, -1);
    }

    /**
     * Create a new {@code PaintStep} instance.
     * @param aLayer the {@link ILspLayer layer} to paint.
     * @param aPaintRepresentationState the {@link TLspPaintRepresentationState paint representation state} in which the layer is painted.
     * @param aLayered the {@link ILcdLayered} of this step, or {@code null}.
     * @param aIndex the index of this step.
     */
    public PaintStep(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, ILcdLayered aLayered, int aIndex) {
      layer = aLayer;
      paintRepresentationState = aPaintRepresentationState;
      layered = aLayered;
      fIndex = aIndex;
    }

    /**
     * Returns the target {@link ILspLayer layer} for this {@code PaintStep} instance.
     * @return the target {@link ILspLayer layer} for this {@code PaintStep} instance.
     */
    public ILspLayer getLayer() {
      return layer;
    }

    /**
     * Returns the target {@link TLspPaintRepresentationState} for this {@code PaintStep} instance.
     * @return the target {@link TLspPaintRepresentationState} for this {@code PaintStep} instance.
     */
    public TLspPaintRepresentationState getPaintRepresentationState() {
      return paintRepresentationState;
    }

    /**
     * Returns the {@link ILcdLayered} of this {@code PaintStep} instance.
     * @return the {@link ILcdLayered} of this step, or {@code null} if none was given.
     */
    public ILcdLayered getLayered() {
      return layered;
    }

    /**
     * Returns the index of this {@code PaintStep} instance.
     * @return the index of this step, or -1 if none was given.
     */
    public int getIndex() {
      return fIndex;
    }

    @Override
    public String toString() {
      // Calls getLabel on the layer, so a step built with a null layer throws here.
      return "PaintStep{" +
             "Layer=" + layer.getLabel() +
             ", PRS=" + paintRepresentationState +
             ", Layered=" + layered +
             ", Index="+ fIndex +
             '}';
    }
  }
}
