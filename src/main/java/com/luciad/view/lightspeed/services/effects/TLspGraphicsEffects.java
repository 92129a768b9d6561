/*
 * Holds the graphics effects of one view and asks that view to repaint whenever the set of effects
 * or any effect's properties change. Every collection call is passed on to an inner array list.
 * The constructor puts a listener on that list which subscribes to each added effect's property
 * changes and unsubscribes from removed ones. Each collection event, and each property change of a
 * subscribed effect, invalidates the view through a weak reference, so this collection does not
 * keep the view alive; once the view is collected, changes do nothing.
 */
package com.luciad.view.lightspeed.services.effects;

import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdArrayList;
import com.luciad.util.collections.TLcdCollectionEvent;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of {@link ALspGraphicsEffect}.
 */
public final class TLspGraphicsEffects implements ILcdCollection<ALspGraphicsEffect> {

  private ILcdCollection<ALspGraphicsEffect> effects = new TLcdArrayList<ALspGraphicsEffect>();
  private WeakReference<ILspView> viewRef;

  public TLspGraphicsEffects(ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
    // The listener is registered before any effect can be added, so every effect in the list is
    // subscribed to from the start.
    effects.addCollectionListener(new GraphicsEffectListener());
  }

  private void invalidate() {
    final ILspView view = viewRef.get();
    if (view != null) {
      // The view's own auto-update setting is passed as the first argument, and this collection is
      // given as the source of the invalidation.
      view.invalidate(view.isAutoUpdate(), this, "Graphics effects changed");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addAll(Collection<? extends ALspGraphicsEffect> aCollection) {
    return effects.addAll(aCollection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeAll(Collection<?> aCollection) {
    return effects.removeAll(aCollection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean retainAll(Collection<?> aCollection) {
    return effects.retainAll(aCollection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    effects.clear();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCollectionListener(ILcdCollectionListener<ALspGraphicsEffect> aCollectionListener) {
    // Listeners added here sit on the inner list, so they receive the same events as the internal
    // listener.
    effects.addCollectionListener(aCollectionListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeCollectionListener(ILcdCollectionListener<ALspGraphicsEffect> aCollectionListener) {
    effects.removeCollectionListener(aCollectionListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int size() {
    return effects.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEmpty() {
    return effects.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains(Object o) {
    return effects.contains(o);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<ALspGraphicsEffect> iterator() {
    return effects.iterator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object[] toArray() {
    return effects.toArray();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T[] toArray(T[] a) {
    return effects.toArray(a);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean add(ALspGraphicsEffect e) {
    return effects.add(e);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean remove(Object o) {
    return effects.remove(o);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsAll(Collection<?> c) {
    return effects.containsAll(c);
  }

  private class GraphicsEffectListener implements ILcdCollectionListener<ALspGraphicsEffect>, PropertyChangeListener {

    @Override
    public void collectionChanged(TLcdCollectionEvent<ALspGraphicsEffect> aCollectionEvent) {
      if (aCollectionEvent.getType() == TLcdCollectionEvent.Type.ELEMENT_ADDED) {
        // Adding one effect twice subscribes twice, since PropertyChangeSupport keeps duplicate
        // listeners, so each of its property changes then invalidates the view twice.
        aCollectionEvent.getElement().addPropertyChangeListener(this);
      } else {
        // Every event type other than an addition is handled as a removal.
        aCollectionEvent.getElement().removePropertyChangeListener(this);
      }
      invalidate();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      invalidate();
    }
  }
}
