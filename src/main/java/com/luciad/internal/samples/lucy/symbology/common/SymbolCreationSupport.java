package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the symbol that is being placed on each map, from the first click of its creation until it
 * is committed or cancelled. While a symbol is placed, its map is the active map of Lucy.
 */
public final class SymbolCreationSupport {

  private static final Map<ILcyGenericMapComponent<?, ?>, Object> sObjectsInCreation = new WeakHashMap<>();

  private SymbolCreationSupport() {
  }

  public static synchronized void beginCreation(Object aSymbol, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    sObjectsInCreation.put(aMapComponent, aSymbol);
    aLucyEnv.getCombinedMapManager().setActiveMapComponent(aMapComponent);
  }

  public static synchronized void endCreation(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    sObjectsInCreation.remove(aMapComponent);
  }

  /**
   * The symbol being placed on the map, null when none is.
   */
  public static synchronized Object getObjectInCreation(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return sObjectsInCreation.get(aMapComponent);
  }
}
