package com.luciad.internal.view.animation;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An abstract base class to invalidate or repaint views when working with animations.
 *
 * Views are registered with {@link #addViews(Collection)} and unregistered with {@link #removeViews(Collection)};
 * a call to {@link #flush()} passes the registered views to {@code #repaint(Collection, Collection)}.
 * Views that had auto-update enabled when added get auto-update disabled until they are removed again.
 *
 * @see TLinAnimationViewInvalidatorSupport
 * @see com.luciad.view.animation.ALcdAnimation 
 */
public abstract class ALinAnimationViewInvalidator {

  /**
   * Views are tracked by identity, so two views that are equal but distinct objects keep separate
   * counts.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinAnimationViewInvalidator.class);

  // Repaint bookkeeping: counts for views that had autoUpdate (those are repainted,
  // and the counts are needed to restore autoUpdate when no more animations are active for that view)
  private Map<ILcdView, Integer> autoUpdateCounts = new IdentityHashMap<ILcdView, Integer>();
  // Other views need their content invalidated to be kept up to date
  private Map<ILcdView, Integer> plainCounts = new IdentityHashMap<ILcdView, Integer>();


  /**
   * Key sets of the two count maps, kept in step with them; flush copies these instead of the
   * maps.
   */
  private Set<ILcdView> autoUpdateViews = new TLcdIdentityHashSet<ILcdView>();
  private Set<ILcdView> plainViews = new TLcdIdentityHashSet<ILcdView>();

  /**
   * Invalidates and repaints the given views.
   * @param aToInvalidate All the views that should be invalidated
   * @param aToRepaint All the views that should be repainted
   */
  protected abstract void repaint(Collection<ILcdView> aToInvalidate, Collection<ILcdView> aToRepaint);

  /**
   * Add the given views as dirty and mark them to be repainted when calling {@link #flush()}.
   * @param aViews The views to add to the dirty list
   */
  public synchronized void addViews(Collection<ILcdView> aViews) {
    // A view listed twice gets two registrations and needs two removals.
    for (ILcdView view : aViews) {
      addView(view);
    }
  }

  /**Remove the views from the dirty list. This will prevent them from repainting in the next call to {@link #flush()}.
   * @param aViews The views to remove from the dirty list.
   */
  public synchronized void removeViews(Collection<ILcdView> aViews) {
    for (ILcdView view : aViews) {
      removeView(view);
    }
  }

  /*
  * Adds a single view to the bookkeeping structures, disabling its auto-update if it was enabled.
  * Callers must hold the lock on this object.
  *
  * @param aView
  */
  private void addView(ILcdView aView) {
    // Auto-update is switched off here and restored only when the last registration is removed, so
    // the view is repainted through this invalidator in the meantime.
    if (aView.isAutoUpdate()) {
      aView.setAutoUpdate(false);
      Integer count = autoUpdateCounts.get(aView);
      if (count != null) {
        // This should not happen: a view with auto-update enabled
        // should not already be registered as an auto-update view
        sLogger.warn("Adding a view with auto-update, and count!=null: " + count);
      } else {
        count = 0;
      }
      autoUpdateCounts.put(aView, count + 1);
      autoUpdateViews.add(aView);
    } else if (autoUpdateCounts.containsKey(aView)) {
      // Auto-update was already disabled by this invalidator; increase its count.
      Integer count = autoUpdateCounts.get(aView);
      autoUpdateCounts.put(aView, count + 1);
      autoUpdateViews.add(aView);
    } else { // !isAutoUpdate()
      Integer count = plainCounts.get(aView);
      if (count == null) {
        count = 0;
      }
      plainCounts.put(aView, count + 1);
      plainViews.add(aView);
    }
  }

  /*
  * Removes one registration of a view.
  * If the view was added by means of auto-update, setAutoUpdate(true) is called on the view
  * once its last registration is removed.
  *
  * Callers must hold the lock on this object.
  *
  * @param aView
  */
  private void removeView(ILcdView aView) {
    // Plain registrations are checked first; a view with no registration is ignored.
    if (plainCounts.containsKey(aView)) {
      Integer count = plainCounts.get(aView);
      // if only one more registration remains for this view, remove it from the lists of views to invalidate
      if (count == 1) {
        plainCounts.remove(aView);
        plainViews.remove(aView);
      } else {
        // remove only one usage of this view
        plainCounts.put(aView, count - 1);
      }
    } else if (autoUpdateCounts.containsKey(aView)) {
      Integer count = autoUpdateCounts.get(aView);
      if (count == 1) {
        // Last element for this autoUpdate, so re-enable autoUpdate
        autoUpdateCounts.remove(aView);
        autoUpdateViews.remove(aView);
        // Restored only after the bookkeeping is removed, so the view is no longer tracked when
        // auto-update comes back.
        aView.setAutoUpdate(true);
      } else {
        // There are more, so just remove one
        autoUpdateCounts.put(aView, count - 1);
      }
    }
  }

  /**
   * Flushes the {@code ALinAnimationViewInvalidator} and repaint all views marked as dirty.
   * 
   * Flushing will trigger the {@code #repaint(Collection, Collection)} method.
   */
  public void flush() {
    List<ILcdView> toRepaint;
    List<ILcdView> toInvalidate;
    // The lists are copied under the lock so repaint runs without holding it and cannot block
    // addViews or removeViews.
    synchronized (this) {
      // Locking is only needed until the content is duplicated into separate Lists.
      toInvalidate = plainViews.isEmpty() ? Collections.EMPTY_LIST : new ArrayList<ILcdView>(plainViews);
      toRepaint = autoUpdateViews.isEmpty() ? Collections.EMPTY_LIST : new ArrayList<ILcdView>(autoUpdateViews);
    }

    repaint(toInvalidate, toRepaint);
  }

  /**
   * Clears the list of views marked as being dirty.
   * 
   * This removes all registrations of each registered view. Views whose auto-update
   * (see {@link ILcdView#setAutoUpdate(boolean)}) was disabled when they were added
   * get it enabled again once their last registration is removed.
   */
  public synchronized void clear() {
    // Views are copied first because removeView modifies the sets during the loop.
    List<ILcdView> toRemove = new ArrayList<ILcdView>();
    toRemove.addAll(plainViews);
    toRemove.addAll(autoUpdateViews);
    for (ILcdView view : toRemove) {
      while (plainCounts.containsKey(view) || autoUpdateCounts.containsKey(view)) {
        removeView(view);
      }
    }
  }

}
