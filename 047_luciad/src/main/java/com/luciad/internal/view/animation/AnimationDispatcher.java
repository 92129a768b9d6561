package com.luciad.internal.view.animation;

import com.luciad.view.View3;

import java.util.Collection;

/**
 * The default {@link ViewRefTracker}, notifying the tracked views of a change.
 */
class AnimationDispatcher extends ViewRefTracker {
  /**
   * Plain views are notified first with false, then auto-update views with true. The source of
   * each notification is this dispatcher, labelled "Animation".
   */
  @Override
  protected void notifyChanges(Collection<View3> aPlainViews, Collection<View3> aAutoUpdateViews) {
    for (View3 view : aPlainViews) {
      view.notifyChange(false, this, "Animation");
    }
    for (View3 view : aAutoUpdateViews) {
      view.notifyChange(true, this, "Animation");
    }
  }
}
