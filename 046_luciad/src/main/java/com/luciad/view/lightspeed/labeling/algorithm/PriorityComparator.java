/*
 * Orders labeling algorithms by the PriorityGroup the given map holds for each: lower priority
 * values first, a priority of -1 last, and equal priorities by their order number.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import java.util.Comparator;
import java.util.Map;

/**
 * Comparator that is used to sort {@link ILspLabelingAlgorithm ILspLabelingAlgorithm(s)} by priority.
 */
class PriorityComparator implements Comparator {
  final Map priorities;
  final ProviderLabelingAlgorithm owner;

  PriorityComparator( ProviderLabelingAlgorithm aOwner, Map aPriorities ) {
    owner = aOwner;
    priorities = aPriorities;
  }

  public int comparePriority( ILspLabelingAlgorithm aLabelingAlgorithm1, ILspLabelingAlgorithm aLabelingAlgorithm2 ) {
    PriorityGroup group1 = ( PriorityGroup ) priorities.get( aLabelingAlgorithm1 );
    PriorityGroup group2 = ( PriorityGroup ) priorities.get( aLabelingAlgorithm2 );
    // Examples: priorities 1 and 3 put 1 first; -1 and 5 put 5 first; two groups at 2 fall back to
    // order, where 0 comes before 1.
    if ( group1.getPriority() == group2.getPriority() ) {
      return group1.getOrder() - group2.getOrder();
    } else {
      if ( group1.getPriority() == -1 ) {
        return 1;
      } else {
        if ( group2.getPriority() == -1 ) {
          return -1;
        } else {
          return Double.compare( group1.getPriority(), group2.getPriority() );
        }
      }
    }
  }

  @Override
  public int compare( Object o1, Object o2 ) {
    return comparePriority( ( ILspLabelingAlgorithm ) o1, ( ILspLabelingAlgorithm ) o2 );
  }

}
