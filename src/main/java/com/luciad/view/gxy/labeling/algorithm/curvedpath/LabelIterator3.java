/*
 * Walks the collection's label list by index, from first to last, for
 * LocationLabelingAlgorithm.iterateLabels.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.util.Iterator;
import java.util.List;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

class LabelIterator3 implements Iterator {

  private final List<CollectedLabel> labels;
  private int index = 0;

  public LabelIterator3(LabelCollection aLabelCollection) {
    labels = aLabelCollection.getLabels();
  }

  public boolean hasNext() {
    return index < labels.size();
  }

  public CollectedLabel nextLabel() {
    // Past the end, List.get throws IndexOutOfBoundsException rather than NoSuchElementException.
    return labels.get(index++);
  }

  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  @Override
  public Object next() {
    return nextLabel();
  }
}
