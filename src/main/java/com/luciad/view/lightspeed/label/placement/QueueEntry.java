package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

/**
 * An entry in the priority Queue
 */
class QueueEntry {
  /**
   * -1 marks an entry whose source is exhausted.
   */
  int priority;
  TLspLabelID label;
  Iterator<TLspLabelID> placements;
}
