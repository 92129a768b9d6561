/*
 * Copies the features of an ILcdFeatured into a list once, when constructed, and forwards every
 * ListIterator call to that list's iterator. The iteration is a snapshot: features added to or
 * removed from the featured object afterwards are not seen, and remove, set and add change only
 * the copy.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.util.ILcdFeatured;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates over the features of a featured object, in their order, as read when it is made.
 */
class FeatureListIterator implements ListIterator<Object> {

  private final ListIterator<Object> features;

  FeatureListIterator(ILcdFeatured aFeatured) {
    // Sized to the feature count; the loop reads the count again on each pass.
    List<Object> list = new ArrayList<Object>(aFeatured.getFeatureCount());
    for (int i = 0; i < aFeatured.getFeatureCount(); i++) {
      list.add(aFeatured.getFeature(i));
    }
    // The iterator starts before the first feature, at index 0.
    features = list.listIterator();
  }

  @Override
  public boolean hasNext() {
    return features.hasNext();
  }

  @Override
  public Object next() {
    return features.next();
  }

  @Override
  public boolean hasPrevious() {
    return features.hasPrevious();
  }

  @Override
  public Object previous() {
    return features.previous();
  }

  @Override
  public int nextIndex() {
    return features.nextIndex();
  }

  @Override
  public int previousIndex() {
    return features.previousIndex();
  }

  /**
   * Removes the feature from this iteration only; the featured object keeps it.
   */
  @Override
  public void remove() {
    features.remove();
  }

  @Override
  public void set(Object aFeature) {
    features.set(aFeature);
  }

  @Override
  public void add(Object aFeature) {
    features.add(aFeature);
  }
}
