package com.luciad.internal.lucy.map;

import com.luciad.view.ViewNode;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A simple mapping of view nodes to ChildPosition's.  It maintains a weak reference to the key so that if the views are
 * released it will not keep the view in memory.
 */
public class ChildPositionMap {
  /**
   * Weak keys: an entry disappears once its view node is no longer referenced elsewhere.
   */
  private WeakHashMap<ViewNode, ChildPosition> viewStates = new WeakHashMap<ViewNode, ChildPosition>();

  public void putState(ViewNode aViewNode, ChildPosition aState) {
    putStateIn(aViewNode, aState, viewStates);
  }

  /**
   * Lets subclasses store into a different map with the same insertion rule.
   */
  protected void putStateIn(ViewNode aViewNode, ChildPosition aState, Map<ViewNode, ChildPosition> aStateMap) {
    aStateMap.put(aViewNode, aState);
  }

  public ChildPosition getState(ViewNode aViewNode) {
    return viewStates.get(aViewNode);
  }

  public void removeState(ViewNode aViewNode) {
    viewStates.remove(aViewNode);
  }

  public boolean containsState(ViewNode aViewNode) {
    return viewStates.containsKey(aViewNode);
  }
}
