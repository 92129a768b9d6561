/*
 * Selection listener that forwards every selection change to a CameraLinkerBase held only weakly,
 * and unregisters itself from the view once that linker has been garbage collected.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

class SelectionListener implements ILcdSelectionListener {

  /**
   * The weak reference keeps the view's listener list from holding the linker in memory.
   */
  private final WeakReference<CameraLinkerBase> target;
  private final ILspView view;

  SelectionListener(CameraLinkerBase aTarget, ILspView aView) {
    target = new WeakReference<CameraLinkerBase>(aTarget);
    view = aView;
  }

  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent) {
    CameraLinkerBase delegate = target.get();
    if (delegate != null) {
      delegate.onSelectionChanged();
    } else {
      // The linker is gone, so the listener detaches itself; until this event arrives it stays
      // registered.
      view.b(this);
    }
  }

}
