package com.luciad.view.lightspeed.layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The support class for ILspLayer implementations to maintain layer state handling.
 */
public class TLspLayerStateSupport {

  /**
   * Copy-on-write lets listeners add or remove listeners while an event is being fired, without a
   * ConcurrentModificationException; such a change only affects later events.
   */
  private List<ILspLayerStateListener> listeners = new CopyOnWriteArrayList<>();
  private ILspLayer layer;

  /**
   * @param aLayer the layer that provides the support for
   */
  public TLspLayerStateSupport(ILspLayer aLayer) {
    this.layer = aLayer;
  }

  /**
   * Adds the given layer state listener, so that it gets notified when any (paint) state of the layer changes
   *
   * @param aListener the listener
   */
  public void addLayerStateListener(ILspLayerStateListener aListener) {
    // Nulls and duplicates are not rejected; a listener added twice is notified twice.
    listeners.add(aListener);
  }

  /**
   * Removes the given layer state listener, so that it does not get notified anymore when any (paint) state of the layer changes
   *
   * @param aListener the listener
   */
  public void removeLayerStateListener(ILspLayerStateListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Fires a state change event on this layer.
   *
   * @param aEvent the event to fire
   */
  public void fireLayerStateChange(TLspLayerStateEvent aEvent) {
    for (ILspLayerStateListener listener : listeners) {
      listener.layerStateEvent(aEvent);
    }
  }

  /**
   * Fires a paint state change event on this layer.
   *
   * @param aEvent the event to fire
   */
  public void fireLayerStateChange(TLspLayerPaintStateEvent aEvent) {
    for (ILspLayerStateListener listener : listeners) {
      listener.layerPaintStateEvent(aEvent);
    }
  }

  /**
   * Fires a paint state change on this layer.
   * This is an equivalent to calling {@link #fireLayerStateChange(TLspLayerPaintStateEvent aEvent)}
   * with a new {@link TLspLayerPaintStateEvent} for this layer and the given arguments.
   *
   * @param aType             the state that changed
   * @param aPaintRepresentationState the paint representation state that changed its state
   * @param aOldValue         the old value of the state
   * @param aNewValue         the new value of the state
   */
  public void fireLayerStateChange(TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    fireLayerStateChange(new TLspLayerPaintStateEvent(layer, aType, aPaintRepresentationState, aOldValue, aNewValue));
  }

  /**
   * Fires a layer state change on this layer.
   * This is an equivalent to calling {@link #fireLayerStateChange(TLspLayerStateEvent aEvent)}
   * with a new {@link TLspLayerStateEvent} for this layer and the given arguments.
   *
   * @param aType             the state that changed
   * @param aPaintRepresentation the paint representation that changed its state
   * @param aOldValue         the old value of the state
   * @param aNewValue         the new value of the state
   */
  public void fireLayerStateChange(TLspLayerStateEvent.Type aType, TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    // The event source is always the layer this support was created for.
    fireLayerStateChange(new TLspLayerStateEvent(layer, aType, aPaintRepresentation, aOldValue, aNewValue));
  }

}
