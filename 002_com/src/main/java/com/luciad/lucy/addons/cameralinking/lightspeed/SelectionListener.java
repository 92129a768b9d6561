package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.util.X;
import com.luciad.util.bc;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

class SelectionListener implements X {

  private final WeakReference<CameraLinkerBase> target;
  private final ILspView view;

  SelectionListener(CameraLinkerBase aTarget, ILspView aView) {
    target = new WeakReference<CameraLinkerBase>(aTarget);
    view = aView;
  }

  @Override
  public void selectionChanged(bc aSelectionChangedEvent) {
    // Once the linker has been collected, the first event removes this listener from the view.
    CameraLinkerBase delegate = target.get();
    if (delegate != null) {
      delegate.onSelectionChanged();
    } else {
      view.b(this);
    }
  }

}
