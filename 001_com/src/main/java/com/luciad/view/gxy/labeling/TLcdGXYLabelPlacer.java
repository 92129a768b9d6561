package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * This ILcdGXYViewLabelPlacer implementation calculates the label placements synchronously.
 */
public class TLcdGXYLabelPlacer implements ILcdGXYViewLabelPlacer {

  private TLinGXYLabelPlacerSupport labelPlacerSupport;
  private List<ILcdStatusListener> statusListeners = new ArrayList<ILcdStatusListener>();
  // the only purpose of this object is to relay events coming from the labelPlacerSupport to the clients of this TLcdGXYLabelPlacer.
  private ILcdStatusListener statusRelay = new StatusRelay();

  /**
   * Creates a new TLcdGXYLabelPlacer without an explicit algorithm.
   */
  public TLcdGXYLabelPlacer() {
    this(null);
  }

  /**
   * Creates a new TLcdGXYLabelPlacer which uses the given algorithm.
   * @param aLabelingAlgorithm the algorithm to use.
   */
  public TLcdGXYLabelPlacer(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelPlacerSupport = new TLinGXYLabelPlacerSupport(aLabelingAlgorithm, TLcdGXYLabelPlacer.class);
    labelPlacerSupport.addStatusListener(statusRelay);
  }

  /**
   * Sets the GXY labeling algorithm to use.
   * @param aLabelingAlgorithm The algorithm to use to place labels.
   */
  public void setAlgorithm(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelPlacerSupport.setLabelingAlgorithm(aLabelingAlgorithm);
  }

  public TLcdGXYLabelPlacer clone() {
    try {
      TLcdGXYLabelPlacer clone = (TLcdGXYLabelPlacer) super.clone();
      clone.labelPlacerSupport = (TLinGXYLabelPlacerSupport) labelPlacerSupport.clone();
      // The cloned support still has the original's relay registered. It is swapped for the
      // clone's own relay, so events from the clone reach only the clone's listeners.
      clone.labelPlacerSupport.removeStatusListener(statusRelay);
      // The listener list is copied so that adding or removing listeners on one placer does not
      // affect the other.
      clone.statusListeners = new ArrayList<ILcdStatusListener>(statusListeners);
      clone.statusRelay = clone.new StatusRelay();
      clone.labelPlacerSupport.addStatusListener(clone.statusRelay);
      return clone;
    } catch (CloneNotSupportedException ignore) {
      throw new RuntimeException("Cloning is not supported for this object.", ignore);
    }
  }

  /**
   * Overload without a layer list, handled entirely by the support. It is not part of
   * ILcdGXYViewLabelPlacer.
   */
  public void placeLabels(Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    labelPlacerSupport.placeLabels(aGraphics, aGXYView, aCallback);
  }

  public void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    labelPlacerSupport.placeLabels(aGraphics, aGXYLayers, aGXYView, aCallback);
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  private class StatusRelay implements ILcdStatusListener {
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // The event is re-sourced to this placer, so listeners see the object they registered with.
      TLcdStatusEvent event = TLcdStatusEvent.cloneAs(TLcdGXYLabelPlacer.this, aStatusEvent);
      for (ILcdStatusListener listener : statusListeners) {
        listener.statusChanged(event);
      }
    }
  }
}
