package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;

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
  protected void notifyChanges(Collection<ILcdView> aPlainViews, Collection<ILcdView> aAutoUpdateViews) {
    for (ILcdView view : aPlainViews) {
      view.invalidate(false, this, "Animation");
    }
    for (ILcdView view : aAutoUpdateViews) {
      view.invalidate(true, this, "Animation");
    }
  }
}
