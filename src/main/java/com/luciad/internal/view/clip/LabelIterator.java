/*
 * Walks a collection's label list by index, handing out each CollectedLabel once in list order.
 * The list is fetched once, at construction.
 */
package com.luciad.internal.view.clip;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over all labels in a label collection.
 */
class LabelIterator implements Iterator {

  private List<CollectedLabel> labels;
  private int index = 0;

  public LabelIterator(LabelCollection aCollection) {
    labels = aCollection.getLabels();
  }

  @Override
  public boolean hasNext() {
    return index < labels.size();
  }

  public CollectedLabel nextLabel() {
    // The post-increment returns the label at the current index and then advances, so callers must
    // check hasNext first.
    return labels.get(index++);
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  @Override
  public Object next() {
    return nextLabel();
  }
}
