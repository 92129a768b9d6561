package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the ILcdGXYViewLabelPlacer interface.
 * <p>
 * It delegates the label placement to a labeling algorithm, using an optional label conflict
 * checker and label obstacle provider. Status events of the placement are forwarded to the
 * registered status listeners, with this label placer as source.
 * </p>
 */
public class TLcdGXYLabelPlacer implements ILcdGXYViewLabelPlacer {

  private TLinGXYLabelPlacerSupport labelPlacerSupport;
  private List<ILcdStatusListener> statusListeners = new ArrayList<ILcdStatusListener>();
  /**
   * Registered on the support in the constructor; it is an inner class, so it always relays to the
   * placer that created it.
   */
  private ILcdStatusListener delegateStatusListener = new DelegateStatusRelay();

  /**
   * Creates a new label placer without an explicitly given labeling algorithm.
   */
  public TLcdGXYLabelPlacer() {
    // A null algorithm is passed on to the support as is; this class adds no default of its own.
    this(null);
  }

  /**
   * Creates a new label placer with the given labeling algorithm.
   */
  public TLcdGXYLabelPlacer(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelPlacerSupport = new TLinGXYLabelPlacerSupport(aLabelingAlgorithm, TLcdGXYLabelPlacer.class);
    labelPlacerSupport.addStatusListener(delegateStatusListener);
  }

  /**
   * Returns the current labeling algorithm used by this label placer.
   *
   * @return The labeling algorithm.
   */
  public ILcdGXYLabelingAlgorithm getLabelingAlgorithm() {
    return labelPlacerSupport.getLabelingAlgorithm();
  }

  /**
   * Sets the labeling algorithm used by this label placer.
   *
   * @param aLabelingAlgorithm The labeling algorithm.
   */
  public void setAlgorithm(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelPlacerSupport.setLabelingAlgorithm(aLabelingAlgorithm);
  }

  /**
   * Returns the current label conflict checker used by this label placer.
   *
   * @return The label conflict checker.
   */
  public ILcdLabelConflictChecker getLabelConflictChecker() {
    return labelPlacerSupport.getLabelConflictChecker();
  }

  /**
   * Configures the label placer to use a label conflict checker.
   *
   * @param aLabelConflictChecker The label conflict checker that will determine conflicts.
   */
  public void setLabelConflictChecker(ILcdLabelConflictChecker aLabelConflictChecker) {
    labelPlacerSupport.setLabelConflictChecker(aLabelConflictChecker);
  }

  /**
   * Returns the label obstacle provider used by this label placer.
   *
   * @return The label obstacle provider used by this label placer.
   */
  public ILcdGXYLabelObstacleProvider getLabelObstacleProvider() {
    return labelPlacerSupport.getLabelObstacleProvider();
  }

  /**
   * Configures this label placer with a label obstacle provider.
   *
   * @param aLabelObstacleProvider the label obstacle provider to use.
   */
  public void setLabelObstacleProvider(ILcdGXYLabelObstacleProvider aLabelObstacleProvider) {
    labelPlacerSupport.setLabelObstacleProvider(aLabelObstacleProvider);
  }

  @Override
  public TLcdGXYLabelPlacer clone() {
    try {
      TLcdGXYLabelPlacer clone = (TLcdGXYLabelPlacer) super.clone();

      clone.labelPlacerSupport = (TLinGXYLabelPlacerSupport) labelPlacerSupport.clone();
      // The cloned support still carries this placer's relay, so it is swapped for one bound to
      // the clone; otherwise the clone's status events would reach this placer's listeners with
      // this placer as source.
      clone.labelPlacerSupport.removeStatusListener(delegateStatusListener);
      // The clone starts with a copy of the current listeners; later additions or removals on
      // either placer do not affect the other.
      clone.statusListeners = new ArrayList<ILcdStatusListener>(statusListeners);
      clone.delegateStatusListener = clone.new DelegateStatusRelay();
      clone.labelPlacerSupport.addStatusListener(clone.delegateStatusListener);

      return clone;
    } catch (CloneNotSupportedException ignore) {
      throw new RuntimeException("Cloning is not supported for this object.", ignore);
    }
  }

  // ILcdGXYViewLabelPlacer Implementation

  @Override
  public void placeLabels(final Graphics aGraphics, final ILcdGXYView aGXYView, final ViewLabelPlacerCallback aCallback) {
    labelPlacerSupport.placeLabels(aGraphics, aGXYView, aCallback);
  }

  @Override
  public void placeLabels(final Graphics aGraphics, final List<ILcdGXYLayer> aGXYLayers, final ILcdGXYView aGXYView, final ViewLabelPlacerCallback aCallback) {
    labelPlacerSupport.placeLabels(aGraphics, aGXYLayers, aGXYView, aCallback);
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  /**
   * Re-fires every status event from the support with this placer as source, so listeners never
   * see the internal support object.
   */
  private class DelegateStatusRelay implements ILcdStatusListener {

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // Only the ID and message are carried over; any other state of the original event is
      // dropped.
      TLcdStatusEvent event = new TLcdStatusEvent(TLcdGXYLabelPlacer.this, aStatusEvent.getID(), aStatusEvent.getMessage());
      for (ILcdStatusListener listener : statusListeners) {
        listener.statusChanged(event);
      }
    }
  }
}
