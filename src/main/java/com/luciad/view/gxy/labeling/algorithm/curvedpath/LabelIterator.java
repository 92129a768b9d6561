/*
 * Walks a label collection's labels by index from first to last. Removal throws
 * UnsupportedOperationException.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.Iterator;
import java.util.List;

class LabelIterator implements Iterator {

  private List<CollectedLabel> labels;
  private int index = 0;

  public LabelIterator(LabelCollection aLabelList) {
    labels = aLabelList.getLabels();
  }

  public boolean hasNext() {
    return index < labels.size();
  }

  public CollectedLabel nextLabel() {
    // Returns the label at the current index, then advances the index. Call this only while
    // hasNext is true.
    return labels.get(index++);
  }

  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  /**
   * Returns the next element in the iteration.
   *
   * @return the next element in the iteration.
   */
  public Object next() {
    return nextLabel();
  }
}
