/*
 * Keeps the listener list for one layer and broadcasts layer state and paint state events to it.
 * The two overloads that take raw values build an event with the stored layer as its source, then
 * pass it to the matching dispatch overload.
 */
package com.luciad.view.lightspeed.layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default support class used to implement the {@link ILspLayer} interface.
 */
public class TLspLayerStateSupport {

  /**
   * The copy-on-write list lets a listener add or remove listeners during its callback without a
   * ConcurrentModificationException. Such changes apply from the next broadcast on.
   */
  private List<ILspLayerStateListener> listeners = new CopyOnWriteArrayList<ILspLayerStateListener>();
  private ILspLayer layer;

  public TLspLayerStateSupport(ILspLayer aLayer) {
    layer = aLayer;
  }

  /**
   * Registers a layer state listener.
   *
   * @param aListener the listener to add
   */
  public void addLayerStateListener(ILspLayerStateListener aListener) {
    // Adding the same listener twice makes it get every event twice. Each remove call drops only
    // one of the copies.
    listeners.add(aListener);
  }

  /**
   * Unregisters a layer state listener.
   *
   * @param aListener the listener to remove
   */
  public void removeLayerStateListener(
      ILspLayerStateListener aListener) {
    listeners.remove(aListener);
  }

  public void fireLayerStateChange(TLspLayerStateEvent aEvent) {
    // Listeners are called in the order they were registered. If one throws, the remaining
    // listeners are skipped.
    for (ILspLayerStateListener listener : listeners) {
      listener.layerStateEvent(aEvent);
    }
  }

  public void fireLayerStateChange(TLspLayerPaintStateEvent aEvent) {
    for (ILspLayerStateListener listener : listeners) {
      listener.layerPaintStateEvent(aEvent);
    }
  }

  public void fireLayerStateChange(TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    // The layer passed to the constructor becomes the event source.
    fireLayerStateChange(new TLspLayerPaintStateEvent(layer, aType, aPaintRepresentationState, aOldValue, aNewValue));
  }

  public void fireLayerStateChange(TLspLayerStateEvent.Type aType, TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    fireLayerStateChange(new TLspLayerStateEvent(layer, aType, aPaintRepresentation, aOldValue, aNewValue));
  }

}
