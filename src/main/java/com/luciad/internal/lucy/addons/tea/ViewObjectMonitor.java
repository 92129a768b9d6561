package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.Disposable;
import com.luciad.util.TLcdPair;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registers and maintains a set of {@link TLcdDomainObjectContext}s of a specific {@link ILcdView}.
 * <p>
 * Until {@link #dispose()} is called, the monitor keeps a reference to each monitored object.
 * You should {@link #dispose()} objects of this class when they are not used anymore to avoid event listener memory leaks.
 * </p>
 *
 * @param <T> the type of {@link ILcdView}
 */
public abstract class ViewObjectMonitor<T extends ILcdView & ILcdTreeLayered> implements Disposable {

  private final T view;
  private final ILcyLucyEnv domain;
  /**
   * Objects are grouped per (model, layer) pair. A key exists only while its set is non-empty, and
   * the model listener is added when a key is created and removed when it disappears.
   */
  private final Map<TLcdPair<ILcdModel, ILcdLayer>, Set<TLcdDomainObjectContext>> monitoredObjects = new HashMap<>();

  private final ILcdModelListener modelListener = this::modelChanged;

  private final ILcdLayeredListener layeredListener = this::layeredStateChanged;

  private final VisibleChangeListener visibilityListener;

  protected ViewObjectMonitor(T view, ILcyLucyEnv domain) {
    this.view = view;
    this.domain = domain;
    this.visibilityListener = new VisibleChangeListener(this::onLayerVisible);

    // The layers already in the view are followed for their visibility as the added ones are.
    this.view.addLayeredListener(layeredListener);
    this.view.getLayers().forEach(layer -> layer.addPropertyChangeListener(visibilityListener));
  }

  private void layeredStateChanged(TLcdLayeredEvent aEvent) {
    ILcdLayer layer = aEvent.getLayer();
    if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
      layer.addPropertyChangeListener(visibilityListener);
      onLayerAdded(layer);
    } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      layer.removePropertyChangeListener(visibilityListener);
      onLayerRemoved(layer);
    } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
      onLayerVisibilityChanged(layer);
    }
  }

  /**
   * Instructs this monitor to verify the state of {@code object} every time the underlying {@link
   * ModelContext} changes.
   *
   * @param object the object to monitor
   * @throws IllegalArgumentException if the given {@code object} is not a member of the view for
   *         which this monitor was created.
   */
  public final void monitor(TLcdDomainObjectContext object) {
    Preconditions.checkEventDispatchThread();
    if (object.getView() != view) {
      throw new IllegalArgumentException("Can only monitor objects contained in the view of the map for which this monitor was created");
    }
    ILcdModel model = Objects.requireNonNull(object.getModel(), "The model in the domain object context should not be null");
    ILcdLayer layer = Objects.requireNonNull(object.getLayer(), "The layer in the domain object context should not be null");
    TLcdPair<ILcdModel, ILcdLayer> key = new TLcdPair<>(model, layer);
    // Checked before computeIfAbsent so the model listener is added only for the first object of a
    // key. Monitoring the same object twice changes nothing and registers nothing.
    boolean containsKey = monitoredObjects.containsKey(key);
    monitoredObjects.computeIfAbsent(key, k -> new HashSet<>()).add(object);
    if (!containsKey) {
      model.addModelListener(modelListener);
    }
  }

  /**
   * Use this method to stop monitoring the given {@code object}, for instance, when it's to be deleted.
   *
   * @param object the object to stop monitoring
   */
  public final void unmonitor(TLcdDomainObjectContext object) {
    Preconditions.checkEventDispatchThread();
    ILcdModel model = Objects.requireNonNull(object.getModel(), "The model in the domain object context should not be null");
    ILcdLayer layer = Objects.requireNonNull(object.getLayer(), "The layer in the domain object context should not be null");
    TLcdPair<ILcdModel, ILcdLayer> key = new TLcdPair<>(model, layer);
    // Unmonitoring an object that was never monitored, or was already released, does nothing.
    Set<TLcdDomainObjectContext> set = monitoredObjects.get(key);
    if (set == null) {
      return;
    }
    set.remove(object);
    // The last object for this key is gone: detach the listener and drop the key, so hasMonitored
    // turns false once nothing is left.
    if (set.isEmpty()) {
      model.removeModelListener(modelListener);
      monitoredObjects.remove(key);
    }
  }

  /**
   * Removes all listeners registered by this class.
   * After the monitor has been disposed, the behaviour of all other methods in this class is unspecified.
   */
  @Override
  public final void dispose() {
    Preconditions.checkEventDispatchThread();
    // Objects are collected into a new set first because release calls unmonitor, which changes
    // monitoredObjects during the walk. Every object gets onObjectRemoved before onDispose runs.
    monitoredObjects.values()
                    .stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet())
                    .forEach(this::release);
    view.removeLayeredListener(layeredListener);
    view.getLayers().forEach(layer -> layer.removePropertyChangeListener(visibilityListener));
    // Runs last, after all objects are released and all view listeners are removed.
    onDispose();
  }

  /**
   * @param layer the layer that was added to the map
   */
  private void onLayerAdded(ILcdLayer layer) {
    // Layer events are ignored while nothing is monitored.
    if (hasMonitored()) {
      onLayerShown(layer);
    }
  }

  /**
   * @param layer the layer that was removed from the map
   */
  private void onLayerRemoved(ILcdLayer layer) {
    if (hasMonitored()) {
      // onLayerHidden runs before the layer's objects are released. The set is copied because
      // release shrinks it, and a missing key yields an empty copy.
      onLayerHidden(layer);
      new HashSet<>(monitoredObjects.getOrDefault(new TLcdPair<>(layer.getModel(), layer), new HashSet<>()))
          .forEach(this::release);
    }
  }

  /**
   * @param layer the layer that changed
   */
  private void onLayerVisibilityChanged(ILcdLayer layer) {
    if (hasMonitored() && isRelevant(layer)) {
      onLayerUpdated(layer);
    }
  }

  /**
   * @param layer the layer whose visibility changed
   */
  private void onLayerVisible(ILcdLayer layer) {
    if (hasMonitored() && isRelevant(layer)) {
      onLayerChanged(layer);
    }
  }

  /**
   * A layer counts only if a height provider of this environment reads its model.
   */
  private boolean isRelevant(ILcdLayer layer) {
    return ModelHeightUtil.hasHeightProvider(layer.getModel(), domain);
  }

  /**
   * @param e the model event
   */
  private void modelChanged(TLcdModelChangedEvent e) {
    Preconditions.checkEventDispatchThread();
    ILcdModel model = e.getModel();
    ILcdLayer layer;
    try {
      // layerOf throws when the model has no layer in this view, and such events are dropped.
      layer = view.layerOf(model);
    } catch (NoSuchElementException exc) {
      return;
    }
    TLcdPair<ILcdModel, ILcdLayer> key = new TLcdPair<>(model, layer);
    Set<TLcdDomainObjectContext> set = monitoredObjects.get(key);
    if (set == null) {
      return;
    }
    // If bit 0x10 of the event code is set, every object monitored for this key is reported as
    // added.
    if ((e.getCode() & 0x10) != 0) {
      set.forEach(this::onObjectAdded);
    }
    // If bit 8 is set, every object is released. The set is copied because release removes from
    // it.
    if ((e.getCode() & 8) != 0) {
      new ArrayList<>(set).forEach(this::release);
    }
    // Looked up again because the release above, or a callback, may have removed the key.
    Set<TLcdDomainObjectContext> set2 = monitoredObjects.get(key);
    if (set2 == null) {
      return;
    }
    // The model lock is held while the changed elements are walked, so the callbacks below run
    // under it.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(e.getModel())) {
      for (Enumeration enumeration = e.elements(); enumeration.hasMoreElements(); ) {
        Object newObject = enumeration.nextElement();
        int changeType = e.retrieveChange(newObject);
        // Matches by identity, not equals, and only the first matching context per element is
        // handled.
        set2.stream()
            .filter(obj -> obj.getDomainObject() == newObject)
            .findFirst()
            .ifPresent(obj -> {
              // Change type 1 reports the object as added and 3 releases it. Other types are
              // ignored.
              if (changeType == 1) {
                onObjectAdded(obj);
              } else if (changeType == 3) {
                release(obj);
              }
            });
      }
    }
  }

  /**
   * Unmonitor first, so the object is no longer tracked when onObjectRemoved runs.
   */
  private void release(TLcdDomainObjectContext object) {
    unmonitor(object);
    onObjectRemoved(object);
  }

  /**
   * Returns the view for which this monitor was created.
   */
  public final T getView() {
    return view;
  }

  protected abstract void onDispose();

  protected abstract void onObjectAdded(TLcdDomainObjectContext object);

  protected abstract void onObjectRemoved(TLcdDomainObjectContext object);

  protected abstract void onLayerShown(ILcdLayer layer);

  protected abstract void onLayerHidden(ILcdLayer layer);

  protected abstract void onLayerUpdated(ILcdLayer layer);

  protected abstract void onLayerChanged(ILcdLayer layer);

  private boolean hasMonitored() {
    return !monitoredObjects.isEmpty();
  }
}
