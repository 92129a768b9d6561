/*
 * Listens to a layered view and, on each layer change, passes the view's symbology to an update
 * that subclasses define for a target object. The target is held only weakly, so this listener
 * does not keep it alive.
 */
package com.luciad.internal.samples.symbology.common.util;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.lang.ref.WeakReference;

public abstract class WeakTargetLayerListener<T> implements ILcdLayeredListener {
  private final ILcdLayered view;
  private final WeakReference<T> targetRef;

  public WeakTargetLayerListener(ILcdLayered aView, T aField) {
    view = aView;
    targetRef = new WeakReference<T>(aField);
  }

  // Unregisters itself once the target has been garbage collected.
  public void layeredStateChanged(TLcdLayeredEvent e) {
    T target = targetRef.get();
    if (target == null) {
      view.removeLayeredListener(this);
    } else {
      // Looks the symbology up again on every event instead of caching it.
      updateTarget(target, SymbologyUtil.findSymbology(view));
    }
  }

  protected abstract void updateTarget(T aTarget, CommonSymbology aSymbology);
}
