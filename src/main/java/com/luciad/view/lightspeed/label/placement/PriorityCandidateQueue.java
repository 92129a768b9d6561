package com.luciad.view.lightspeed.label.placement;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A simple priority queue
 */
class PriorityCandidateQueue {

  /**
   * At any time only one of list and tree is in use; both null means the queue is empty.
   */
  private List<QueueEntry> list = null;

  private TreeSet<QueueEntry> tree = null;

  /**
   * Adds the entry to the queue
   */
  public void add(QueueEntry queueItem) {
    // The list starts at capacity 1, since most queues hold few entries.
    if ((list == null) && (tree == null)) {
      //First add
      list = new ArrayList<QueueEntry>(1);//size 1, to minimize memory consumption
      list.add(queueItem);
    } else if (tree != null) {
      //List has become long
      tree.add(queueItem);
    } else {
      //Still using list
      list.add(queueItem);
    }
  }

  /**
   * Polls the queue for the first available, i.e. the entry with the highest priority. If an entry is found, it is removed
   *
   * @return the highest priority entry, or {@code null} if the list is empty
   */
  public QueueEntry poll() {
    // Lower priority values are returned first, from both the list and the tree.
    if ((list == null) && (tree == null)) {
      // no entries available
      return null;
    } else if (tree != null) {
      // fairly large data set, use TreeSet to avoid expensive iterations
      QueueEntry entry = pollFirstFromTree(tree);
      // Dropping the empty tree means the next add starts a new list.
      if (tree.isEmpty()) {
        //Release memory used by tree, if not needed
        tree = null;
      }
      return entry;
    } else {
      // fairly small data set, use list for better performance
      if (list.size() > 50) {
        //Switch to tree and try again
        tree = new TreeSet<QueueEntry>(new PriorityComparator(this));
        tree.addAll(list);
        list = null;
        return poll();
      } else {
        //Still smaller, so use the list
        QueueEntry entry = pollFromList(list);
        if (list == null) {
          list = null;
        }
        return entry;
      }
    }
  }

  private static QueueEntry pollFirstFromTree(TreeSet<QueueEntry> tree) {
    int size = tree.size();
    if (size == 0) {
      return null;
    }
    return tree.pollFirst();
  }

  private static QueueEntry pollFromList(List<QueueEntry> list) {
    QueueEntry first = null;
    int size = list.size();
    if (size == 0) {
      return null;
    }
    //No tree, so there is a short list, which is still quite efficient
    int firstI = -1;
    for (int i = 0; i < list.size(); i++) {
      QueueEntry position = list.get(i);
      // Entries with priority -1 are skipped when searching.
      if (position.priority != -1) {
        //This one is not destroyed
        if ((first == null) || (position.priority < first.priority)) {
          first = position;
          firstI = i;
        }
      }
    }
    //Remove the found entry, if any
    if (firstI > -1) {
      list.remove(firstI);
    }
    return first;
  }
}
