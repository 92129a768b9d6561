/*
 * Swing action that forwards each event to every enabled action in its set, in HashSet iteration
 * order. It keeps a count per action: adding the same action twice needs two removals before it
 * leaves the set. actionCount counts distinct actions, not registrations.
 */
package com.luciad.internal.lucy.map;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

class MultiAction extends AbstractAction {
  private Set<Action> actions = new HashSet<Action>();
  private Map<Action, Number> counts = new HashMap();

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    Iterator all = actions.iterator();
    while (all.hasNext()) {
      Action action = (Action) all.next();
      if (action.isEnabled()) {
        action.actionPerformed(aActionEvent);
      }
    }
  }

  public int actionCount() {
    return actions.size();
  }

  public void addAction(Action aAction) {
    Number n = counts.get(aAction);
    if (n == null) {
      counts.put(aAction, 1);
      actions.add(aAction);
    }
    else {
      counts.put(aAction, n.intValue()+1);
    }
  }

  public void removeAction(Action aAction) {
    Number n = counts.get(aAction);
    // Removing an action that was never added does nothing.
    if (n != null) {
      if( n.intValue() == 1 ) {
        counts.remove(aAction);
        actions.remove(aAction);
      }
      else {
        counts.put(aAction, n.intValue()-1);
      }
    }
  }
}
