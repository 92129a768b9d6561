/*
 * Marks a CachedLabelingAlgorithm as stale when its view is invalidated. It holds both the view
 * and the algorithm weakly, and unregisters itself once the algorithm has been collected.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;

class ViewInvalidationListener implements ViewListener {

  private WeakReference<ILcdGXYView> view;

  private WeakReference<CachedLabelingAlgorithm> owner;

  ViewInvalidationListener(ILcdGXYView aView, CachedLabelingAlgorithm addingAlgorithm) {
    owner = new WeakReference<CachedLabelingAlgorithm>(addingAlgorithm);
    view = new WeakReference<ILcdGXYView>(aView);
  }

  public void viewInvalidated(ViewInvalidationEvent aViewInvalidationEvent) {
    ILcdGXYView v = view.get();
    if (v == null) {
      // If the view has been collected, the event is ignored.
      return;
    }

    CachedLabelingAlgorithm algorithm = owner.get();
    if (algorithm == null) {
      // If the owner is gone, the listener unregisters itself so it stops receiving events.
      v.removeViewInvalidationListener(this);
      return;
    }

    // Events with this message or this reason leave the cache untouched.
    if ("Asynchronous paint update.".equals(aViewInvalidationEvent.getMessage()) || aViewInvalidationEvent.getReason() == 15) {
      return;
    }

    // This is the same monitor paint uses, so updates cannot interleave with paint's
    // check-and-reset.
    synchronized (algorithm) {
      if (aViewInvalidationEvent.getLayer() != null) {
        // An invalidation of a single layer only makes paints that include that layer stale; one
        // without a layer marks every paint stale.
        algorithm.fLayers.add(new WeakReference<ILcdGXYLayer>((ILcdGXYLayer) aViewInvalidationEvent.getLayer()));
      } else if (aViewInvalidationEvent.getLayer() == null) {
        algorithm.dirty = true;
      }
    }
  }
}
