package com.luciad.internal.lucy.map;

import com.luciad.view.ViewNode;

import java.util.WeakHashMap;

/**
 * Extension of ChildPositionMap that also keeps saved child positions. <br>
 * putState() reuses the saved state of a node when present, updating its order.
 */
public class PersistentChildPositionMap extends ChildPositionMap {
  private WeakHashMap<ViewNode, ChildPosition> savedStates = new WeakHashMap<ViewNode, ChildPosition>();

  @Override
  public void putState(ViewNode aViewNode, ChildPosition aState) {
    // A saved state wins over the given one; only its order is updated, and the saved instance
    // itself becomes the current state.
    if (savedStates.containsKey(aViewNode)) {
      ChildPosition lSavedState = (ChildPosition) savedStates.get(aViewNode);
      lSavedState.setOrder(aState.getOrder());
      aState = lSavedState;
    }
    super.putState(aViewNode, aState);
  }

  public void addState(ViewNode aViewNode, ChildPosition aState) {
    // Saved first, so the putState below finds it and keeps the same instance in both maps.
    putStateIn(aViewNode, aState, savedStates);
    putState(aViewNode, aState);
  }

  public void removeSavedState(ViewNode aViewNode) {
    savedStates.remove(aViewNode);
  }

  public ChildPosition getSavedState(ViewNode aViewNode) {
    return (ChildPosition) savedStates.get(aViewNode);
  }
}
