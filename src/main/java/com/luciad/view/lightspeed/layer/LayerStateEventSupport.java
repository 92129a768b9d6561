package com.luciad.view.lightspeed.layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class that can be used as a helper class to implement layerPaintEvents on ILspLayer implementations.
 */

public class LayerStateEventSupport {

  private List<ILspLayerStateListener> listeners;

  private ILspLayer layer;

  /**
   * @param aLayer The layer for which layerPaintEvents need to be sent.
   */
  public LayerStateEventSupport(ILspLayer aLayer) {
    // Copy-on-write: firing iterates a snapshot, so listeners may add or remove listeners during
    // delivery without a ConcurrentModificationException. Such changes apply from the next event.
    listeners = new CopyOnWriteArrayList<ILspLayerStateListener>();
    layer = aLayer;
  }

  /**
   * Add a layerStateEvent listener.
   *
   * @param aListener the listener to add.
   */
  public void addLayerStateListener(ILspLayerStateListener aListener) {
    // Duplicates are not rejected; a listener added twice is notified twice, and each remove drops
    // one occurrence.
    listeners.add(aListener);
  }

  /**
   * Remove a layerStateEvent listener.
   *
   * @param aListener the listener to remove.
   */
  public void removeLayerStateListener(ILspLayerStateListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Fire a layerStateEvent to all listeners. If no listeners are registered,
   * no action will be performed.
   *
   * @param aEvent the event to fire.
   */
  public void fireLayerStateChange(TLspLayerStateEvent aEvent) {
    // A listener that throws stops delivery to the listeners after it.
    for (ILspLayerStateListener listener : listeners) {
      listener.layerStateEvent(aEvent);
    }
  }

  /**
   * Fire a layerPaintStateEvent to all listeners. If no listeners are registered,
   * no action will be performed.
   *
   * @param aEvent the event to fire.
   */
  public void fireLayerStateChange(TLspLayerPaintStateEvent aEvent) {
    // TLspLayerPaintStateEvent events go to layerPaintStateEvent, not layerStateEvent; the overload is
    // chosen by the static type of the argument.
    for (ILspLayerStateListener listener : listeners) {
      listener.layerPaintStateEvent(aEvent);
    }
  }

  /**
   * A convenience method to construct the layerPaintStateEvent from the given parameters and to
   * fire it to all listeners.
   *
   * @param aType  the type of event.
   * @param aState the state of the event.
   * @param aOld   the old value of the property.
   * @param aNew   the new value of the property.
   */
  public void fireLayerStateChange(TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aState, Object aOld, Object aNew) {
    fireLayerStateChange(new TLspLayerPaintStateEvent(layer, aType, aState, aOld, aNew));
  }

  /**
   * A convenience method to construct the layerStateEvent from the given parameters and to
   * fire it to all listeners.
   *
   * @param aType           the type of event.
   * @param aRepresentation the state of the event.
   * @param aOld            the old value of the property.
   * @param aNew            the new value of the property.
   */
  public void fireLayerStateChange(TLspLayerStateEvent.Type aType, TLspPaintRepresentation aRepresentation, Object aOld, Object aNew) {
    fireLayerStateChange(new TLspLayerStateEvent(layer, aType, aRepresentation, aOld, aNew));
  }
}
