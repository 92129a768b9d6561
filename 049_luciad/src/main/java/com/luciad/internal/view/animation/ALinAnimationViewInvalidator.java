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
 * Keeps reference counts of the views touched by animations. Views that had auto-update enabled
 * get it disabled while registered, and restored when their last registration is removed.
 */
public abstract class ALinAnimationViewInvalidator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinAnimationViewInvalidator.class);

  /**
   * Identity maps count each view instance separately, regardless of equals.
   */
  private Map<ILcdView, Integer> autoUpdateCounts = new IdentityHashMap<ILcdView, Integer>();
  private Map<ILcdView, Integer> plainCounts = new IdentityHashMap<ILcdView, Integer>();

  /**
   * These sets hold the same views as the count maps' keys. flush reads them.
   */
  private Set<ILcdView> autoUpdateViews = new TLcdIdentityHashSet<ILcdView>();
  private Set<ILcdView> plainViews = new TLcdIdentityHashSet<ILcdView>();

  /**
   * Invalidates or repaints the passed views.
   *
   * <p><strong>This method is not called while holding the lock on {@code this} ; <br/>
   * if it is necessary to lock this object, make sure that is doesn't cause any
   * deadlock issues!</strong>
   * </p>
   *
   * @param aToInvalidate the views that did not have auto-update enabled
   * @param aToRepaint the views whose auto-update was disabled
   */
  protected abstract void repaint(Collection<ILcdView> aToInvalidate,
                                  Collection<ILcdView> aToRepaint);

  public synchronized void addViews(Collection<ILcdView> aViews) {
    for (ILcdView view : aViews) {
      addView(view);
    }
  }

  public synchronized void removeViews(Collection<ILcdView> aViews) {
    for (ILcdView view : aViews) {
      removeView(view);
    }
  }

  /**
   * A registered view is counted in exactly one map. Once its auto-update has been switched off
   * here, later registrations stay in the auto-update count even though isAutoUpdate now reports
   * false.
   */
  private void addView(ILcdView aView) {
    if (aView.isAutoUpdate()) {
      aView.setAutoUpdate(false);
      Integer count = autoUpdateCounts.get(aView);
      if (count != null) {
        // A non-null count here means auto-update was re-enabled while registered. The view keeps
        // counting rather than being reset.
        sLogger.warn("Adding a view with auto-update, and count!=null: " + count);
      } else {
        count = 0;
      }
      autoUpdateCounts.put(aView, count + 1);
      autoUpdateViews.add(aView);
    } else if (autoUpdateCounts.containsKey(aView)) {
      Integer count = autoUpdateCounts.get(aView);
      autoUpdateCounts.put(aView, count + 1);
      autoUpdateViews.add(aView);
    } else {
      Integer count = plainCounts.get(aView);
      if (count == null) {
        count = 0;
      }
      plainCounts.put(aView, count + 1);
      plainViews.add(aView);
    }
  }

  /**
   * Removing a view that is not registered does nothing.
   */
  private void removeView(ILcdView aView) {
    if (plainCounts.containsKey(aView)) {
      Integer count = plainCounts.get(aView);
      if (count == 1) {
        plainCounts.remove(aView);
        plainViews.remove(aView);
      } else {
        plainCounts.put(aView, count - 1);
      }
    } else if (autoUpdateCounts.containsKey(aView)) {
      Integer count = autoUpdateCounts.get(aView);
      if (count == 1) {
        autoUpdateCounts.remove(aView);
        autoUpdateViews.remove(aView);
        // Auto-update is restored only when the last registration is removed.
        aView.setAutoUpdate(true);  //restore auto update
      } else {
        autoUpdateCounts.put(aView, count - 1);
      }
    }
  }

  /**
   * Copies the registered views while locking on {@code this}, and then calls
   * {@link #repaint(java.util.Collection, java.util.Collection)} outside the lock.
   */
  public void flush() {
    Collection<ILcdView> toInvalidate;
    Collection<ILcdView> toRepaint;
    synchronized (this) {
      // Copies are taken under the lock so repaint can run outside it without seeing concurrent
      // changes. Empty sets avoid an allocation.
      toInvalidate = plainViews.isEmpty() ? Collections.<ILcdView>emptyList() : new ArrayList<ILcdView>(plainViews);
      toRepaint = autoUpdateViews.isEmpty() ? Collections.<ILcdView>emptyList() : new ArrayList<ILcdView>(autoUpdateViews);
    }

    repaint(toInvalidate, toRepaint);
  }

  public synchronized void clear() {
    // Views are copied first because removeView modifies the sets being iterated.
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
