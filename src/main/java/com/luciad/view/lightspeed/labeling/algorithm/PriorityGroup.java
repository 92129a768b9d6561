package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Holds the lowest label priority and the order of a labeling algorithm.
 */
class PriorityGroup {
  /**
   * -1 means no label was seen yet; a label whose priority is itself -1 is treated the same.
   */
  private int priority = -1;
  // Order in which the labeling algorithm appears in the Map.
  private int order;

  PriorityGroup( int aOrder ) {
    order = aOrder;
  }

  /**
   * Keeps the lowest priority value among the labels given; for 5, 2 and 7 the result is 2.
   */
  public void accumulatePriority( TLspLabelID aLabel, PlacementContext aContext, ILspView aView ) {
    //keep the lowest priority value
    int priority = aContext.getPriority( aLabel, aView );
    if ( this.priority == -1 ) {
      this.priority = priority;
    } else {
      if ( priority < this.priority ) {
        this.priority = priority;
      }
    }
  }

  public int getPriority() {
    return priority;
  }

  public int getOrder() {
    return order;
  }
}
