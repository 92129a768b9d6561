/*
 * Keeps a map action's enabled state in step with the line-of-sight coverages of one view. The
 * constructor registers this object with the manager as a view listener for that view. The wrapped
 * filter decides which contexts are accepted. Each added or removed context in the view makes
 * every registered change listener receive its own change event, so it can ask accept again.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This implements both a filter to keep track if new line-of-sights can be created, and a listener to keep the actions enabled state up to date.
 */
class CoverageFilterListener implements LosViewListener, ILcdDynamicFilter<TLcdDomainObjectContext> {

  /**
   * Copy-on-write lets listeners be added or removed while a notification loop runs; each loop
   * iterates a snapshot.
   */
  private final Collection<ILcdChangeListener> changeListeners = new CopyOnWriteArrayList<>();
  private final ILcdFilter<TLcdDomainObjectContext> filter;

  /**
   * The manager keeps this listener in its list for aView until that map is removed.
   */
  CoverageFilterListener(ILcdView aView, TLcyLOSManager aManager, ILcdFilter<TLcdDomainObjectContext> aFilter) {
    aManager.addViewListener(aView, this);

    filter = aFilter;
  }

  @Override
  public boolean accept(TLcdDomainObjectContext aValue) {
    return filter.accept(aValue);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeListeners.add(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  @Override
  public void onContextAdded(TLcdDomainObjectContext aShapeContext) {
    // The event carries no context details, so listeners must call accept again to learn the new
    // state.
    for (ILcdChangeListener listener : changeListeners) {
      listener.stateChanged(new TLcdChangeEvent(this));
    }
  }

  @Override
  public void onContextRemoved(TLcdDomainObjectContext aShapeContext) {
    for (ILcdChangeListener listener : changeListeners) {
      listener.stateChanged(new TLcdChangeEvent(this));
    }
  }
}
