package com.luciad.internal.lucy.map.action;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdTreeLayered;

import java.lang.ref.WeakReference;

class WeakSelectionListener implements SelectionListener {

  /**
   * Weak, so the view's selection support does not keep the action alive.
   */
  private final WeakReference<CopyLocationAction> targetRef;
  private final ILcdTreeLayered view;

  public WeakSelectionListener(ILcdTreeLayered view, CopyLocationAction target) {
    this.view = view;
    this.targetRef = new WeakReference<CopyLocationAction>(target);
  }

  @Override
  public void selectionChanged(SelectionChange change) {
    CopyLocationAction target = targetRef.get();
    if (target != null) {
      target.refreshEnabled();
    } else {
      // Once the action is collected, the listener unregisters itself on the next selection
      // change.
      view.getSelectionSupport().removeSelectionListener(this);
    }
  }
}
