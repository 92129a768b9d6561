package com.luciad.internal.format.vpf.feature;

import com.luciad.internal.format.vpf.model.geometry.IndexedElement;

import java.util.Comparator;

/**
 * <p>Compares the order of the indexed elements in the feature. Used to sort the children of a
 * SortedRecordFeature.</p>
 */
class ElementOrderComparator implements Comparator {

  final SortedRecordFeature owner;


  ElementOrderComparator( SortedRecordFeature theOwner ) {
    owner = theOwner;
  }

  public int compareElements( IndexedElement aElement1, IndexedElement aElement2 ) {
    // Ascending order of getIndex; the subtraction gives the wrong sign only if the two indices
    // differ by more than the int range.
    return aElement1.getIndex() - aElement2.getIndex();
  }

  @Override
  public int compare( Object aObject1, Object aObject2 ) {
    return compareElements(
        (IndexedElement) aObject1, (IndexedElement) aObject2
    );
  }
}
