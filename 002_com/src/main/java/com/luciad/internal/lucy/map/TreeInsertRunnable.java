/*
 * Runs on the event thread after an insert: it weakly records the event's last child, if it is a
 * ViewNode, and restarts the timer, so a burst of inserts ends in one action.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.ViewNode;

import java.lang.ref.WeakReference;

import javax.swing.event.TreeModelEvent;

class TreeInsertRunnable implements Runnable {
  final TreeModelEvent event;
  final AbstractTreeChangeListener owner;

  TreeInsertRunnable(AbstractTreeChangeListener aOwner, TreeModelEvent aEvent) {
    owner = aOwner;
    event = aEvent;
  }

  public void run() {
    Object[] children = event.getChildren();

    Object last = children[children.length - 1];
    if (!(last instanceof ViewNode)) {
      return;
    }

    owner.lastNode = new WeakReference((ViewNode) last);

    owner.coalesceTimer.restart();
  }
}
