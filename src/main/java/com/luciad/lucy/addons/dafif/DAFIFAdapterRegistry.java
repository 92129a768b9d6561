package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyMapComponent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of the registered DAFIF adapters per application pane, the map components
 * of DAFIF loaders and a list of map components.
 */
class DAFIFAdapterRegistry {
  /**
   * Created on the first getInstance call and shared afterwards.
   */
  private static DAFIFAdapterRegistry instance;

  /**
   * Both maps have weak keys and store values in WeakReferences, so the registry keeps neither the
   * key nor the registered object alive.
   */
  private Map adaptersByPane = new WeakHashMap();
  private Map mapComponentByLoader = new WeakHashMap();
  /**
   * Unlike the maps, this list holds strong references until clearMapComponents.
   * containsMapComponent compares with equals.
   */
  private List mapComponents = new LinkedList();

  private DAFIFAdapterRegistry() {
  }

  static DAFIFAdapterRegistry getInstance() {
    if (instance == null) {
      instance = new DAFIFAdapterRegistry();
    }
    return instance;
  }

  /**
   * Stores a DAFIFLayer-adapter.
   * @param aAdapter the adapter to store
   * @param aApplicationPane the applicationpane for which the loader is intended
   */
  public void registerAdapter(Object aAdapter, ILcyApplicationPane aApplicationPane) {
    adaptersByPane.put(aApplicationPane, new WeakReference(aAdapter));
  }

  /**
   * Unregisters a DAFIFLayer-adapter.
   * @param aApplicationPane the applicationpane for which the loader was intended
   */
  public void unregisterAdapter(ILcyApplicationPane aApplicationPane) {
    adaptersByPane.remove(aApplicationPane);
  }

  /**
   * Retrieve the adapter.
   * @param aApplicationPane the applicationpane for which the loader was intended
   * @return the previously registered adapter
   */
  public DAFIFLayerManager getAdapter(ILcyApplicationPane aApplicationPane) {
    WeakReference ref = (WeakReference) adaptersByPane.get(aApplicationPane);
    // The pane must have been registered. The result is null once the adapter has been garbage
    // collected.
    return (DAFIFLayerManager) ref.get();
  }

  /**
   * Register the map component of a DAFIF loader. Stores a weak reference to the map component.
   * @param aDAFIFLoader the loader for which to register the map component
   * @param aMapComponent the map component of the loader
   */
  public void registerLoaderMapComponent(Object aDAFIFLoader, ILcyMapComponent aMapComponent) {
    mapComponentByLoader.put(aDAFIFLoader, new WeakReference(aMapComponent));
  }

  /**
   * Unregister the map component that was previously registered for a loader.
   * @param aDAFIFLoader the loader for which to remove the registration
   */
  public void unregisterLoaderMapComponent(Object aDAFIFLoader) {
    mapComponentByLoader.remove(aDAFIFLoader);
  }

  /**
   * Retrieve the map component registered for the given loader.
   * @param aDAFIFLoader the loader used to create the model
   * @return the previously registered map component
   */
  public ILcyMapComponent getLoaderMapComponent(Object aDAFIFLoader) {
    WeakReference ref = (WeakReference) mapComponentByLoader.get(aDAFIFLoader);
    // The loader must have been registered. The result is null once the map component has been
    // garbage collected.
    return (ILcyMapComponent) ref.get();
  }

  /**
   * Register a new map component to the map component list.
   * @param aMapComponent the map component to be registered
   */
  public void addMapComponent(ILcyMapComponent aMapComponent) {
    mapComponents.add(aMapComponent);
  }

  /**
   * Clear the list of map components.
   */
  public void clearMapComponents() {
    mapComponents.clear();
  }

  /**
   * Returns true if the given map component is in the list of map components.
   * @param aMapComponent the map component to be checked
   * @return a flag indicating whether the given map component is in the list of map components
   */
  public boolean containsMapComponent(ILcyMapComponent aMapComponent) {
    return mapComponents.contains(aMapComponent);
  }
}
