/*
 * Orders LayerEntry objects by their position in owner.layerEntries by subtracting the two indexOf
 * results. Entries at 2 and 5 give -3. An absent entry counts as -1.
 */
package com.luciad.internal.view;

import java.util.Comparator;

class IndexComparator implements Comparator {
  final LayerController owner;

  IndexComparator( LayerController owner ) {
    this.owner = owner;
  }

  public int compareIndices( LayerEntry aLE1, LayerEntry aLE2 ) {
    return owner.layerEntries.indexOf( aLE1 ) - owner.layerEntries.indexOf( aLE2 );
  }

  @Override
  public int compare( Object o1, Object o2 ) {
    return compareIndices( (LayerEntry) o1, (LayerEntry) o2 );
  }
}
