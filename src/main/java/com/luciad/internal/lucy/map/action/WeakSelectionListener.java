/*
 * Recomputes the copy location action's enabled state on every selection change in the layer tree.
 * It holds the action weakly, and once the action is collected the next selection event removes
 * this listener from the tree's root node, so cleanup waits for that event.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdTreeLayered;

import java.lang.ref.WeakReference;

class WeakSelectionListener implements ILcdSelectionListener {

  private final WeakReference<CopyLocationAction> targetRef;
  private final ILcdTreeLayered view;

  public WeakSelectionListener(ILcdTreeLayered view, CopyLocationAction target) {
    this.view = view;
    this.targetRef = new WeakReference<CopyLocationAction>(target);
  }

  @Override
  public void selectionChanged(TLcdSelectionChangedEvent change) {
    CopyLocationAction target = targetRef.get();
    if (target != null) {
      target.refreshEnabled();
    } else {
      view.getRootNode().removeHierarchySelectionListener(this);
    }
  }
}
