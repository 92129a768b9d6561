/*
 * Orders queue entries by ascending int priority, so the TreeSet in PriorityCandidateQueue polls
 * the lowest value first; equal priorities compare as equal.
 */
package com.luciad.view.lightspeed.label.placement;

import java.util.Comparator;

/**
 * Comparator for priorities
 */
class PriorityComparator implements Comparator<QueueEntry> {
  final PriorityCandidateQueue queue;

  PriorityComparator(PriorityCandidateQueue queue) {
    this.queue = queue;
  }

  public int comparePriority(QueueEntry o1, QueueEntry o2) {
    int p1 = o1.priority;
    int p2 = o2.priority;

    return (p1 < p2) ? -1 : ((p1 > p2) ? 1 : 0);
  }

  @Override
  public int compare(QueueEntry o1, QueueEntry o2) {
    return comparePriority(o1, o2);
  }
}
