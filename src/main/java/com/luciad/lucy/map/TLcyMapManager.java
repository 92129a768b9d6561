package com.luciad.lucy.map;

import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Concrete implementation of the {@link ILcyMapManager} interface.
 */
public class TLcyMapManager implements ILcyMapManager {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapManager.class.getName());
  /**
   * List of registered map manager listeners.
   */
  private final CopyOnWriteArrayList<ILcyMapManagerListener> mapManagerListeners = new CopyOnWriteArrayList<ILcyMapManagerListener>();

  /**
   * List of registered map components.
   */
  private final Vector<ILcyMapComponent> mapComponents = new Vector<ILcyMapComponent>();

  /**
   * The active map component.
   */
  private ILcyMapComponent activeMapComponent;

  // The PropertyChangeSupport is created on demand.
  private PropertyChangeSupport fPropertyChangeSupport;

  /**
   * The getter never returns null: this default is set here and restored by the setter when it is
   * given null.
   */
  private ALcyAsynchronousPaintFacade asynchronousPaintFacade = new com.luciad.internal.lucy.map.asynchronous.PassThroughPaintFacade();

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // The support is created on the first registration; until then fired property changes are
    // dropped.
    if (fPropertyChangeSupport == null) {
      fPropertyChangeSupport = new PropertyChangeSupport(this);
    }
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
    }
  }

  @Override
  public void addMapManagerListener(ILcyMapManagerListener aMapManagerListener) {
    addMapManagerListener(aMapManagerListener, false);
  }

  /**
   * Adds the given listener to this map manager. If the corresponding flag is
   * <code>true</code>, a <code>MAP_COMPONENT_ADDED</code> event is first sent to the given listener
   * for every map component already in this map manager.
   *
   * @param aListener                  The listener to add
   * @param aFireEventForExistingMaps  Whether to send <code>MAP_COMPONENT_ADDED</code> events for already existing map components.
   */
  public void addMapManagerListener(ILcyMapManagerListener aListener, boolean aFireEventForExistingMaps) {
    // Existing maps are replayed to this listener alone before it is registered, so other
    // listeners get no duplicate events.
    if(aFireEventForExistingMaps) {
      for (ILcyMapComponent mapComponent : mapComponents) {
        aListener.mapManagerChanged(new TLcyMapManagerEvent(TLcyMapManagerEvent.MAP_COMPONENT_ADDED, mapComponent, this));
      }
    }
    mapManagerListeners.add(aListener);
  }

  @Override
  public void removeMapManagerListener(ILcyMapManagerListener aMapManagerListener) {
    mapManagerListeners.remove(aMapManagerListener);
  }

  @Override
  public int getMapComponentCount() {
    return mapComponents.size();
  }

  @Override
  public ILcyMapComponent getMapComponent(int aIndex) {
    return mapComponents.elementAt(aIndex);
  }

  @Override
  public void addMapComponent(ILcyMapComponent aMapComponent) {
    mapComponents.addElement(aMapComponent);
    TLcyMapManagerEvent map_component_event = new TLcyMapManagerEvent(
        TLcyMapManagerEvent.MAP_COMPONENT_ADDED, aMapComponent, this);
    fireMapManagerEvent(map_component_event);
    // Only the first map becomes active automatically, and only if none was made active before;
    // listeners see the ADDED event before the map becomes active.
    if (getMapComponentCount() == 1 && activeMapComponent == null) {
      setActiveMapComponent(aMapComponent);
    }
  }

  @Override
  public void removeMapComponent(ILcyMapComponent aMapComponent) {
    // Removing a map that is not registered still fires MAP_COMPONENT_REMOVED.
    mapComponents.removeElement(aMapComponent);
    TLcyMapManagerEvent map_component_event = new TLcyMapManagerEvent(
        TLcyMapManagerEvent.MAP_COMPONENT_REMOVED, aMapComponent, this);
    // The active map is cleared before the REMOVED event, so listeners never see a removed map
    // still active; no other map is activated in its place.
    if (aMapComponent != null && activeMapComponent == aMapComponent) {
      setActiveMapComponent(null);
    }
    fireMapManagerEvent(map_component_event);
  }

  /**
   * Fires the given map component event to all registered listeners.
   *
   * @param aMapManagerEvent The map manager event to fire.
   * @see TLcyMapManagerEvent
   */
  protected void fireMapManagerEvent(TLcyMapManagerEvent aMapManagerEvent) {
    // The copy-on-write list is iterated as a snapshot, so listeners may add or remove listeners
    // during delivery without affecting this round.
    for (ILcyMapManagerListener mapManagerListener : mapManagerListeners) {
      mapManagerListener.mapManagerChanged(aMapManagerEvent);
    }
  }

  @Override
  public ILcyMapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  @Override
  public void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    // Setting the same instance again does nothing and fires no event.
    if (activeMapComponent != aActiveMapComponent) {
      ILcyMapComponent old_active_map = activeMapComponent;
      activeMapComponent = aActiveMapComponent;

      String map_name = (aActiveMapComponent == null) ? "" : aActiveMapComponent.getMapName();
      if (sLogger.isDebugEnabled()) {
        // The identity hash tells apart maps that share the same name, or a null map from one
        // named "".
        sLogger.debug("setActiveMapComponent: active map component[" + map_name + "], nr[" + System.identityHashCode(activeMapComponent) + "]");
      }
      firePropertyChange("activeMapComponent", old_active_map, aActiveMapComponent);
    }
  }

  public ALcyAsynchronousPaintFacade getAsynchronousPaintFacade() {
    return asynchronousPaintFacade;
  }

  /**
   * Change the asynchronous paint facade.
   * Passing <code>null</code> restores the default facade.
   *
   * @param aAsynchronousPaintFacade the required asynchronous paint facade
   */
  public void setAsynchronousPaintFacade(ALcyAsynchronousPaintFacade aAsynchronousPaintFacade) {
    asynchronousPaintFacade = aAsynchronousPaintFacade;
    if(asynchronousPaintFacade == null) {
      asynchronousPaintFacade = new com.luciad.internal.lucy.map.asynchronous.PassThroughPaintFacade();
    }
  }
}
