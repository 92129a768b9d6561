/*
 * Service interface whose implementations are notified when a map component is attached or
 * detached. attachListeners notifies every ViewListener service in the environment of the
 * attachment. It returns a Registration that notifies the same list, looked up only once, of the
 * detachment.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.io.Registration;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

public interface ViewListener {

  void onLayerAttached(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSynchronizedComponent);

  void onLayerDetached(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSynchronizedComponent);

  static Registration attachListeners(ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aComponent) {
    List<ViewListener> listeners = aEnv.getServices(ViewListener.class);
    listeners.forEach(l -> l.onLayerAttached(aComponent));
    return () -> listeners.forEach(l -> l.onLayerDetached(aComponent));
  }

}
