/*
 * Orders algorithms by the PriorityInfo stored for each in the given map. Lower priority values
 * come first, algorithms without a priority (-1) come last, and ties are broken by the index
 * recorded when the info was built. Every algorithm being compared needs an entry in the map.
 */
package com.luciad.view.gxy.labeling.algorithm;

import java.util.Comparator;
import java.util.Map;

class PriorityComparator implements Comparator {

  final Map priorities;
  final TLcdGXYCompositeLabelingAlgorithm owner;

  PriorityComparator( TLcdGXYCompositeLabelingAlgorithm compositeLabelingAlgorithm, Map prioritiesByAlgorithm ) {
    owner = compositeLabelingAlgorithm;
    priorities = prioritiesByAlgorithm;
  }

  public int compareAlgorithms( ILcdGXYLabelingAlgorithm aLabelingAlgorithm1, ILcdGXYLabelingAlgorithm aLabelingAlgorithm2 ) {
    PriorityInfo priorityLabelInfo1 = ( PriorityInfo ) priorities.get( aLabelingAlgorithm1 );
    PriorityInfo priorityLabelInfo2 = ( PriorityInfo ) priorities.get( aLabelingAlgorithm2 );

    // Equal priorities, including both being -1, fall back to index order. Example: 3 against -1
    // puts the -1 algorithm after; 2 against 5 returns -3, so the first sorts earlier.
    if ( priorityLabelInfo1.getPriority() == priorityLabelInfo2.getPriority() ) {
      return priorityLabelInfo1.getIndex() - priorityLabelInfo2.getIndex();
    }
    if ( priorityLabelInfo1.getPriority() == -1 ) {
      //This object has no priority, sort after object 2
      return 1;
    }
    if ( priorityLabelInfo2.getPriority() == -1 ) {
      return -1;
    }
    return priorityLabelInfo1.getPriority() - priorityLabelInfo2.getPriority();
  }

  @Override
  public int compare( Object aObject1, Object aObject2 ) {
    return compareAlgorithms( ( ILcdGXYLabelingAlgorithm ) aObject1, ( ILcdGXYLabelingAlgorithm ) aObject2 );
  }
}
