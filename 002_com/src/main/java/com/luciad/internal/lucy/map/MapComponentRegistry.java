package com.luciad.internal.lucy.map;

import com.luciad.lucy.d;

/**
 * A map manager implementation that relays actions to a wrapped map manager.
 */
public class MapComponentRegistry extends com.luciad.lucy.map.R<com.luciad.view.gxy.N, com.luciad.view.gxy.A> {

  /**
   * All queries and changes are relayed to this wrapped manager; the registry keeps no component
   * list of its own.
   */
  private final com.luciad.lucy.map.o mapManager;

  /**
   * Tries to find an {@code MapComponentRegistry} for the given map manager
   * in the environment.
   *
   * @param aLucyEnv   An environment.
   * @param aMapManager The map manager for which a registry is to be found.
   * @return A standard map registry, or {@code null} if none exists.
   */
  public static MapComponentRegistry findForMapManager(d aLucyEnv, com.luciad.lucy.map.o aMapManager) {
    // Identity match on the manager; the first matching registry in environment order is returned.
    for (MapComponentRegistry registry : aLucyEnv.W(MapComponentRegistry.class)) {
      if (aMapManager == registry.getMapManager()) {
        return registry;
      }
    }
    return null;
  }

  /**
   * Creates a new {@code MapComponentRegistry} for the given map manager.
   *
   * @param aMapManager The map manager for which an entry is to be created.
   */
  public MapComponentRegistry(com.luciad.lucy.map.o aMapManager) {
    mapManager = aMapManager;
    // Listeners registered here hold this registry and are never removed in the shown code, so its
    // lifetime is tied to the manager's.
    mapManager.a(new RegistryMapManagerListener(this));
    mapManager.addPropertyChangeListener(new PropertyChangeForwarder(this));
  }

  /**
   * Returns the wrapped map manager.
   *
   * @return The wrapped map manager.
   */
  public com.luciad.lucy.map.o getMapManager() {
    return mapManager;
  }

  @Override
  public int dPo() {
    return mapManager.dPo();
  }

  @Override
  public com.luciad.lucy.map.e_2<com.luciad.view.gxy.N, com.luciad.view.gxy.A> Ms(int i) {
    return mapManager.Wp(i);
  }

  @Override
  public void addMapComponent(com.luciad.lucy.map.e_2<com.luciad.view.gxy.N, com.luciad.view.gxy.A> aMapComponent) {
    // Only map components of type l are accepted; anything else is rejected with an exception
    // before the manager is called.
    if (!(aMapComponent instanceof com.luciad.lucy.map.l)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.A((com.luciad.lucy.map.l) aMapComponent);
  }

  @Override
  public void removeMapComponent(com.luciad.lucy.map.e_2<com.luciad.view.gxy.N, com.luciad.view.gxy.A> aMapComponent) {
    if (!(aMapComponent instanceof com.luciad.lucy.map.l)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.B((com.luciad.lucy.map.l) aMapComponent);
  }

  @Override
  public com.luciad.lucy.map.e_2<com.luciad.view.gxy.N, com.luciad.view.gxy.A> dyf() {
    return mapManager.dAv();
  }

  @Override
  public void D(com.luciad.lucy.map.e_2<com.luciad.view.gxy.N, com.luciad.view.gxy.A> aMapComponent) {
    // Null is allowed through, passing null on to the manager's f.
    if (aMapComponent != null && !(aMapComponent instanceof com.luciad.lucy.map.l)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.f((com.luciad.lucy.map.l) aMapComponent);
  }

  @Override
  public boolean E(com.luciad.lucy.map.e_2<? extends com.luciad.view.A, ? extends com.luciad.view.ILcdLayer> aMapComponent) {
    // Identity membership test over the wrapped manager's components; null is never contained.
    if (aMapComponent != null) {
      int count = dPo();
      for (int i = 0; i < count; i++) {
        com.luciad.lucy.map.e_2<? extends com.luciad.view.A, ? extends com.luciad.view.ILcdLayer> comp = mapManager.Wp(i);
        if (aMapComponent == comp) {
          return true;
        }
      }
    }
    return false;
  }

}
