package com.luciad.view.lightspeed.atmosphere;

import com.luciad.util.collection.CollectionListener;
import com.luciad.util.collection.ObservableCollection;
import com.luciad.util.collection.RepresentationQuery;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An effect collection keeps track of all {@link GraphicsEffect effects} for an associated {@link ILspView view}.
 */
public final class EffectCollection implements ObservableCollection<GraphicsEffect> {

  /**
   * All mutations go through this delegate, so its listener sees every add and remove.
   */
  private ObservableCollection<GraphicsEffect> delegate = new RepresentationQuery<GraphicsEffect>();
  private WeakReference<ILspView> viewRef;

  public EffectCollection(ILspView aLightspeedView) {
    viewRef = new WeakReference<ILspView>(aLightspeedView);
    // Listen for effect changes and property changes on effects, so that we can invalidate the view
    delegate.addCollectionListener(new EffectCollectionListener(this));
  }

  /**
   * Matches subclasses as well; returns a fresh list, or an immutable empty list when nothing
   * matches.
   */
  public <T extends GraphicsEffect> Collection<T> getEffectsOfType(Class<T> aEffectType) {
    Collection<T> result = null;
    for (GraphicsEffect effectProvider : delegate) {
      if (aEffectType.isAssignableFrom(effectProvider.getClass())) {
        if (result == null) {
          result = new ArrayList<T>();
        }
        ((List)result).add(effectProvider);
      }
    }
    if(result == null) {
      result = Collections.emptyList();
    }
    return result;
  }

  /**
   * Does nothing once the view has been collected.
   */
  final void invalidate() {
    ILspView lightspeedView = viewRef.get();
    if (lightspeedView != null) {
      // We must invalidate the lightspeedView
      lightspeedView.invalidate(lightspeedView.getLayer(), this, "Graphics effects changed");
    }
  }

  /**
   * Adds a new instance of {@link GraphicsEffect}.
   *
   * @param aEffectParameters the new instance of effect parameters to add.
   * @return <code>true</code> if the collection changed as a result of this call
   */
  public boolean addEffect(GraphicsEffect aEffectParameters) {
    return delegate.add(aEffectParameters);
  }

  public boolean addAll(Collection<? extends GraphicsEffect> aEffectProviders) {
    return delegate.addAll(aEffectProviders);
  }

  public boolean removeAll(Collection<?> aEffectProviders) {
    return delegate.removeAll(aEffectProviders);
  }

  public boolean retainAll(Collection<?> aEffectProviders) {
    return delegate.retainAll(aEffectProviders);
  }

  public void clear() {
    delegate.clear();
  }

  @Override
  public void addCollectionListener(CollectionListener<GraphicsEffect> aListener) {
    delegate.addCollectionListener(aListener);
  }

  @Override
  public void removeCollectionListener(CollectionListener<GraphicsEffect> aListener) {
    delegate.removeCollectionListener(aListener);
  }

  public int size() {
    return delegate.size();
  }

  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  public boolean contains(Object o) {
    return delegate.contains(o);
  }

  public Iterator<GraphicsEffect> iterator() {
    return delegate.iterator();
  }

  public Object[] toArray() {
    return delegate.toArray();
  }

  public <T> T[] toArray(T[] array) {
    return delegate.toArray(array);
  }

  /**
   * A non-GraphicsEffect argument throws ClassCastException instead of returning false.
   */
  public boolean add(Object e) {
    return addEffect((GraphicsEffect) e);
  }

  public boolean remove(Object o) {
    return delegate.remove(o);
  }

  public boolean containsAll(Collection<?> c) {
    return delegate.containsAll(c);
  }
}
