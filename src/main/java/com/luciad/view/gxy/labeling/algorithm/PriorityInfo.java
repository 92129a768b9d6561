/*
 * Tracks the lowest non-null priority among the labels passed to accumulatePriority, where -1
 * means none was seen yet, along with a fixed index used to break ties.
 */
package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.view.labeling.core.CollectedLabel;

class PriorityInfo {

  private int priority = -1;
  private int index;

  PriorityInfo( int aIndex ) {
    index = aIndex;
  }

  public void accumulatePriority( CollectedLabel aLabel ) {
    Integer labelPriority = aLabel.getPriority();
    if ( labelPriority != null ) {
      if ( priority == -1 ) {
        priority = labelPriority;
      }
      else if ( labelPriority < priority ) {
        priority = labelPriority;
      }
    }
  }

  public int getPriority() {
    return priority;
  }

  public int getIndex() {
    return index;
  }
}
