/*
 * Brackets a series of changes to a map component so that listener services of the Lucy
 * environment can hold back their reactions until the series ends. attachServices calls
 * beginModification on every registered service and returns a closeable that calls endModification
 * on the same services.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * A service of the Lucy environment that is told when a map component is about to be changed in a
 * row of steps (e.g. while data is loaded into it), and when that is over, so that it can hold
 * back its reactions (such as fitting the view on new layers) until the end.
 */
public interface LcyMapComponentListener {

  void beginModification(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent);

  void endModification(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent);

  /**
   * Tells all the listener services of the Lucy environment that the map component is about to be
   * changed; closing the result tells them that the changes are over.
   */
  static ILinQuietlyCloseable attachServices(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // The service list is captured once, so services registered during the modification receive
    // neither call, and every service that got a begin also gets the matching end on close.
    List<LcyMapComponentListener> services = aLucyEnv.getServices(LcyMapComponentListener.class);
    services.forEach(service -> service.beginModification(aMapComponent));
    // Closing runs endModification in the same order as the begin calls, on every close.
    return () -> services.forEach(service -> service.endModification(aMapComponent));
  }

  /**
   * Same as {@link #attachServices}.
   */
  static ILinQuietlyCloseable acquire(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    return attachServices(aLucyEnv, aMapComponent);
  }
}
