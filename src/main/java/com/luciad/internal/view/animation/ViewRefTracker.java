package com.luciad.internal.view.animation;

import com.luciad.util.collection.IdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reference-counts views. Views that are interactive when first added are made non-interactive
 * ({@link ILcdView#setAutoUpdate(boolean)}) until their last reference is removed.
 */
public abstract class ViewRefTracker {
  private static final Logger LOGGER = LoggerFactory.getLogger(ViewRefTracker.class);

  /**
   * A view is counted in one of two pairs of maps and sets. The auto-update pair holds views that
   * were interactive when first added; the plain pair holds all others.
   */
  private Map<ILcdView, Integer> autoUpdateCounts = new IdentityHashMap<ILcdView, Integer>();
  private Map<ILcdView, Integer> plainCounts = new IdentityHashMap<ILcdView, Integer>();

  private Set<ILcdView> autoUpdateViews = new IdentityHashSet<ILcdView>();
  private Set<ILcdView> plainViews = new IdentityHashSet<ILcdView>();

  protected abstract void notifyChanges(Collection<ILcdView> plainViews, Collection<ILcdView> autoUpdateViews);

  /**
   * Synchronized access to updating the view list
   */
  public synchronized void addViews(Collection<ILcdView> aViews) {
    for (ILcdView view : aViews) {
      addView(view);
    }
  }

  /**
   * Synchronized access to updating the view list.
   */
  public synchronized void removeViews(Collection<ILcdView> aViews) {
    for (ILcdView view : aViews) {
      removeView(view);
    }
  }

  /**
   * Called from synchronized code: @link #addViews
   */
  private void addView(ILcdView view) {
    // Example: adding an interactive view twice disables interaction and sets its count to 1. The
    // second add sees a non-interactive view already in autoUpdateCounts and raises the count to
    // 2. Interaction is restored only when the second removal brings the count to zero.
    if (view.isAutoUpdate()) {
      // switched off while referenced, restored when the last reference is removed
      view.setAutoUpdate(false);
      Integer autoUpdateCount = autoUpdateCounts.get(view);
      if (autoUpdateCount != null) {
        LOGGER.warn("Adding a view with auto-update, and count!=null: " + autoUpdateCount);
      } else {
        autoUpdateCount = 0;
      }
      autoUpdateCounts.put(view, autoUpdateCount + 1);
      autoUpdateViews.add(view);
    } else if (autoUpdateCounts.containsKey(view)) {
      Integer autoUpdateCount = autoUpdateCounts.get(view);
      autoUpdateCounts.put(view, autoUpdateCount + 1);
      autoUpdateViews.add(view);
    } else {
      Integer plainCount = plainCounts.get(view);
      plainCount = (plainCount == null) ? 0 : plainCount;
      plainCounts.put(view, plainCount + 1);
      plainViews.add(view);
    }
  }

  /**
   * Called from synchronized code: @link #removeViews
   */
  private void removeView(ILcdView view) {
    // Plain counts are checked first. A view that is not counted at all is ignored.
    if (plainCounts.containsKey(view)) {
      Integer count = plainCounts.get(view);
      if (count == 1) {
        plainCounts.remove(view);
        plainViews.remove(view);
      } else {
        plainCounts.put(view, count - 1);
      }
    } else if (autoUpdateCounts.containsKey(view)) {
      Integer count = autoUpdateCounts.get(view);
      if (count == 1) {
        autoUpdateCounts.remove(view);
        autoUpdateViews.remove(view);
        // Interaction is restored only when the last reference is removed.
        view.setAutoUpdate(true);
      } else {
        autoUpdateCounts.put(view, count - 1);
      }
    }
  }

  /**
   * Notifies changes in the Views referenced by this instance.
   */
  public void flush() {
    Collection<ILcdView> plainViews;
    Collection<ILcdView> autoUpdateViews;

    /* To avoid concurrent modifications errors, copies the current reference views */
    synchronized (this) {
      plainViews = this.plainViews.isEmpty() ? Collections.<ILcdView>emptyList() : new ArrayList<ILcdView>(this.plainViews);
      autoUpdateViews = this.autoUpdateViews.isEmpty() ? Collections.<ILcdView>emptyList() : new ArrayList<ILcdView>(this.autoUpdateViews);
    }
    notifyChanges(plainViews, autoUpdateViews);
  }

  /**
   * Removes one reference to every view currently referenced by this instance.
   */
  public synchronized void clear() {
    // Drops exactly one reference per view. A view added three times is still tracked afterwards
    // with a count of two.
    List<ILcdView> views = new ArrayList<ILcdView>();
    views.addAll(plainViews);
    views.addAll(autoUpdateViews);
    for (ILcdView view : views) {
      removeView(view);
    }
  }
}
