package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.gxy.labeling.TLcdGXYAutoCompositeLabelingAlgorithm;
import com.luciad.internal.view.gxy.labeling.LabelPlacer;
import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LabelObstacleProvider;
import com.luciad.view.gxy.labeling.algorithm.GXYLabelingAlgorithm;
import com.luciad.view.labeling.core.LabelContainer;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This labeling algorithm delegates the collecting and placement of labels to a label placer that wraps
 * another labeling algorithm.
 * </p>
 */
public class CompositeLabelingAlgorithm implements LabelingAlgorithm {

  /**
   * The label placer that does the actual label placement.
   */
  private LabelPlacer delegate;

  /**
   * Package-visible so CompositeStatusForwarder can read it.
   */
  List<StatusListener> statusListeners = new ArrayList<StatusListener>();

  /**
   * Registered on the delegate so delegate status events reach this object's listeners.
   */
  private StatusListener statusForwarder = new CompositeStatusForwarder(this);

  /**
   * Constructs a labeling algorithm with a default delegate labeling algorithm.
   */
  public CompositeLabelingAlgorithm() {
    this(new TLcdGXYAutoCompositeLabelingAlgorithm(new TLcdGXYAsynchronousLabelPlacer.LayerBasedLabelingAlgorithmProvider()));
  }

  /**
   * Constructs a labeling algorithm with the given delegate labeling algorithm.
   *
   * @param aAlgorithm the labeling algorithm to which in the end the actual collecting and labeling will be delegated.
   */
  public CompositeLabelingAlgorithm(GXYLabelingAlgorithm aAlgorithm) {
    delegate = new LabelPlacer(aAlgorithm, CompositeLabelingAlgorithm.class);
    delegate.addStatusListener(statusForwarder);
  }

  /**
   * Returns the labeling algorithm used to compute an optimal label placement.
   *
   * @return the labeling algorithm used to compute an optimal label placement.
   */
  public GXYLabelingAlgorithm getAlgorithm() {
    return delegate.getAlgorithm();
  }

  /**
   * Sets the labeling algorithm that will compute an optimal label placement.
   *
   * @param aAlgorithm a labeling algorithm.
   */
  public void setAlgorithm(GXYLabelingAlgorithm aAlgorithm) {
    delegate.setAlgorithm2(aAlgorithm);
  }

  /**
   * Returns the label obstacle store.
   *
   * @return a label obstacle store.
   */
  public LabelContainer getLabelingContext() {
    return delegate.getObstacleStore();
  }

  /**
   * Sets a label obstacle store.
   *
   * @param aLabelContainer a label obstacle store.
   */
  public void setLabelingContext(LabelContainer aLabelContainer) {
    delegate.setObstacleStore(aLabelContainer);
  }

  /**
   * Returns the label obstacle provider.
   *
   * @return a label obstacle provider.
   */
  public LabelObstacleProvider getPaintSettings() {
    return delegate.getLabelObstacleProvider();
  }

  /**
   * Sets a label obstacle provider.
   *
   * @param aLabelObstacleProvider a label obstacle provider.
   */
  public void setPaintSettings(LabelObstacleProvider aLabelObstacleProvider) {
    delegate.setLabelObstacleProvider(aLabelObstacleProvider);
  }

  /**
   * Clones this object.
   *
   * @return an exact copy of this object.
   * @see Object#clone()
   * @see Cloneable
   */
  public CompositeLabelingAlgorithm copy() {
    // Unlike the grouped copy, this copy keeps the existing listeners.
    try {
      CompositeLabelingAlgorithm clone = (CompositeLabelingAlgorithm) super.clone();
      clone.delegate = (LabelPlacer) delegate.clone();
      // The cloned delegate still holds the original's forwarder. Without swapping it, the clone's
      // events would reach the original's listeners.
      clone.delegate.removeStatusListener(statusForwarder);
      clone.statusListeners = new ArrayList<StatusListener>(statusListeners);
      // A new forwarder bound to the clone, so events report the clone as their source.
      clone.statusForwarder = new CompositeStatusForwarder(clone);
      clone.delegate.addStatusListener(clone.statusForwarder);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  public void paint(Graphics graphics, ILcdGXYView view, PaintContext2 paintContext) {
    delegate.paint(graphics, view, paintContext);
  }

  public void paint(Graphics g, List<ILcdGXYLayer> layers, ILcdGXYView view, PaintContext2 paintContext) {
    delegate.paint(g, layers, view, paintContext);
  }


  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
