package com.luciad.internal.view.gxy.labeling;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.labeling.core.CollectedObject;

import java.util.List;

/**
 * Appends a CollectedObject for each candidate to the list given to the constructor. setLayer must
 * be called before the first applyOn, because collect reads layer.
 */
class LabelCollector2 implements ILcdFunction {
  private ILcdGXYLayer layer;
  private List<CollectedObject> labels;

  public LabelCollector2(List<CollectedObject> aLabels) {
    labels = aLabels;
  }

  public boolean applyOn(Object inCandidate) throws IllegalArgumentException {
    return collect(inCandidate, true);
  }

  /**
   * Always returns true, so a traversal driving this collector never stops early.
   */
  public boolean collect(Object inCandidate, boolean aCollectSelected) throws IllegalArgumentException {

    /// This skips selected objects if aCollectSelected is true.
    if (aCollectSelected && layer.isSelected(inCandidate)) {
      return true;
    }

    CollectedObject collectedObject = new CollectedObject(inCandidate, layer);
    labels.add(collectedObject);
    return true;
  }

  public void setLayer(ILcdGXYLayer layer) {
    this.layer = layer;
  }
}
