package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;

/**
 * An iterator which merges the results of several sources into a sorted list
 */
class MergedLabelIterator implements Iterator<TLspLabelID> {

  private PriorityCandidateQueue queue = new PriorityCandidateQueue();
  private TLspLabelID next = null;
  private final String priorityKey;
  private final PlacementContext context;

  /**
   * @param list       the list of Iterators to merge into one sorted result. To Sort, this list must be sortable by a priority
   *                   which should be found using the key into the properties
   * @param context    the context from which the properties for each TLspLabelID can be retrieved
   * @param priorityKey the key to lookup the priority in the properties of a TLspLabelID
   */
  MergedLabelIterator(List<Iterator<TLspLabelID>> list, PlacementContext context, String priorityKey) {
    // Every label from every source needs a PlacementSettings under priorityKey; without one the
    // priority read throws.
    this.context = context;
    this.priorityKey = priorityKey;

    // Null or empty sources are skipped; each remaining source has its head label queued.
    for (Iterator<TLspLabelID> placements : list) {
      if (placements == null) {
        continue;
      }
      if (!placements.hasNext()) {
        continue;
      }

      TLspLabelID positions = placements.next();
      QueueEntry position = new QueueEntry();
      position.placements = placements;
      position.label = positions;
      position.priority = ((PlacementSettings) context.getLabelProperties(positions).get(priorityKey)).priority;

      queue.add(position);
    }
  }

  @Override
  public boolean hasNext() {
    // The cached next makes repeated hasNext calls idempotent; next without hasNext returns null.
    next = computeNext();
    return next != null;
  }

  public TLspLabelID takeNext() {
    TLspLabelID tmp = next;
    next = null;
    return tmp;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);

  }

  private TLspLabelID computeNext() {
    if (next != null) {
      return next;
    }
    QueueEntry queueItem = queue.poll();
    if (queueItem == null) {
      return null;
    }
    TLspLabelID tmp = queueItem.label;

    // An exhausted source is given priority -1 and is not queued again.
    if (!queueItem.placements.hasNext()) {
      queueItem.label = null;
      queueItem.priority = -1;
    } else {
      // The source's next label is queued with its own priority, so labels from different sources
      // interleave by priority.
      TLspLabelID next = queueItem.placements.next();
      queueItem.label = next;
      queueItem.priority = ((PlacementSettings) context.getLabelProperties(next).get(priorityKey)).priority;
      queue.add(queueItem);
    }

    return tmp;
  }


  @Override
  public TLspLabelID next() {
    return takeNext();
  }
}
