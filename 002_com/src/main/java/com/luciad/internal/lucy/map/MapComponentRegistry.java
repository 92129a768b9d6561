package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * A map manager implementation that relays actions to a wrapped map manager.
 */
public class MapComponentRegistry extends com.luciad.lucy.map.R<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> {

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
  public static MapComponentRegistry findForMapManager(ILcyLucyEnv aLucyEnv, com.luciad.lucy.map.o aMapManager) {
    // Identity match on the manager; the first matching registry in environment order is returned.
    for (MapComponentRegistry registry : aLucyEnv.getServices(MapComponentRegistry.class)) {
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
  public int getMapComponentCount() {
    return mapManager.getMapComponentCount();
  }

  @Override
  public com.luciad.lucy.map.ILcyGenericMapComponent<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> Ms(int i) {
    return mapManager.getMapComponent(i);
  }

  @Override
  public void addMapComponent(com.luciad.lucy.map.ILcyGenericMapComponent<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> aMapComponent) {
    // Only map components of type l are accepted; anything else is rejected with an exception
    // before the manager is called.
    if (!(aMapComponent instanceof com.luciad.lucy.map.ILcyMapComponent)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.A((com.luciad.lucy.map.ILcyMapComponent) aMapComponent);
  }

  @Override
  public void removeMapComponent(com.luciad.lucy.map.ILcyGenericMapComponent<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> aMapComponent) {
    if (!(aMapComponent instanceof com.luciad.lucy.map.ILcyMapComponent)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.B((com.luciad.lucy.map.ILcyMapComponent) aMapComponent);
  }

  @Override
  public com.luciad.lucy.map.ILcyGenericMapComponent<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> getActiveMapComponent() {
    return mapManager.getActiveMapComponent();
  }

  @Override
  public void D(com.luciad.lucy.map.ILcyGenericMapComponent<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> aMapComponent) {
    // Null is allowed through, passing null on to the manager's f.
    if (aMapComponent != null && !(aMapComponent instanceof com.luciad.lucy.map.ILcyMapComponent)) {
      throw new IllegalArgumentException(
          "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent");
    }
    mapManager.f((com.luciad.lucy.map.ILcyMapComponent) aMapComponent);
  }

  @Override
  public boolean E(com.luciad.lucy.map.ILcyGenericMapComponent<? extends com.luciad.view.ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent) {
    // Identity membership test over the wrapped manager's components; null is never contained.
    if (aMapComponent != null) {
      int count = getMapComponentCount();
      for (int i = 0; i < count; i++) {
        com.luciad.lucy.map.ILcyGenericMapComponent<? extends com.luciad.view.ILcdView, ? extends com.luciad.view.ILcdLayer> comp = mapManager.getMapComponent(i);
        if (aMapComponent == comp) {
          return true;
        }
      }
    }
    return false;
  }

}
