/*
 * Runs when an AbstractTreeChangeListener's coalescing timer fires. If notification is enabled,
 * the last inserted node is still reachable and shouldRefresh accepts it, the handler is asked to
 * select just that node as a one-element list.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.ViewNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class TreeChangeTimerAction implements ActionListener {
  final AbstractTreeChangeListener owner;

  TreeChangeTimerAction(AbstractTreeChangeListener aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent aEvent) {
    ViewNode lChanged = (ViewNode) owner.lastNode.get();
    if (!owner.notifyEnabled || lChanged == null) {
      return;
    }

    if (!owner.shouldRefresh(lChanged, owner.handler)) {
      return;
    }

    List l = new ArrayList(1);
    l.add(lChanged);

    owner.handler.selectNodes(l);
  }
}
