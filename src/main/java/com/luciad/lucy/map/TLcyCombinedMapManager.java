package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Front end for a combination of map managers. This class exposes the most important functionality
 * of the map manager family.
 *
 * @see TLcyGenericMapManager
 */
public class TLcyCombinedMapManager implements ILcdPropertyChangeSource {

  /**
   * LinkedHashSet keeps insertion order and drops duplicates; that order decides which manager
   * wins in the active-component searches.
   */
  private final Set<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> mapManagers = new LinkedHashSet<>();
  private final ActiveComponentListener activeComponentListener = new ActiveComponentListener();
  private final ManagerEventForwarder managerEventForwarder = new ManagerEventForwarder();
  private final PropertyChangeSupport fPropertyChangeSupport;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Copy-on-write, so listeners can be added or removed while an event is being forwarded.
   */
  private final CopyOnWriteArrayList<ILcyGenericMapManagerListener<ILcdView, ILcdLayer>> mapManagerListeners = new CopyOnWriteArrayList<>();

  private ILcyGenericMapComponent activeMapComponent;

  /**
   * Creates a new map manager that combines the given map managers.
   *
   * @param aMapManagers the existing map manager to include
   */
  @Deprecated
  public TLcyCombinedMapManager(TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>[] aMapManagers) {
    this(Arrays.asList(aMapManagers), null);
  }

  /**
   * Creates a new map manager that combines the given map managers.
   *
   * @param aMapManagers the existing map managers to include
   * @param aLucyEnv the lucy environment
   *
   */
  @Deprecated
  public TLcyCombinedMapManager(Collection<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> aMapManagers, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> manager : aMapManagers) {
      addMapManager(manager);
    }
    Iterator<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> iterator = aMapManagers.iterator();
    // The first manager passed in supplies the initial active component, which may be null.
    if (iterator.hasNext()) {
      setActiveMapComponent(iterator.next().getActiveMapComponent());
    }
  }


  /**
   * Return a collection of all the map components contained in this combined manager.
   *
   * @return a list of map components
   */
  public List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponents() {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> result = new ArrayList<>();
    List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> availableMapManagers = getMapManagers();

    for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager : availableMapManagers) {
      int count = mapManager.getMapComponentCount();
      for (int j = 0; j < count; j++) {
        result.add(mapManager.getMapComponent(j));
      }
    }
    return result;
  }

  /**
   * Called when a map manager is plugged into this combined map manager.
   *
   * @param aManager the map manager that is attached
   */
  private void attachMapManager(TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    aManager.addPropertyChangeListener(activeComponentListener);
    aManager.addMapManagerListener(managerEventForwarder);
  }

  /**
   * Called when a map manager is unplugged from this combined map manager.
   *
   * @param aManager the map manager that is detached
   */
  private void detachMapManager(TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    aManager.removePropertyChangeListener(activeComponentListener);
    aManager.removeMapManagerListener(managerEventForwarder);
  }

  /**
   * Returns the active map component in some map manager.
   *
   * @return the active map component, null if there is none.
   */
  public ILcyGenericMapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  /**
   * Sets the active map component.
   *
   * @param aActiveMapComponent the new active map component
   */
  public <S extends ILcdView, T extends ILcdLayer> void setActiveMapComponent(
          ILcyGenericMapComponent<S, T> aActiveMapComponent) {
    ILcyGenericMapComponent oldValue = activeMapComponent;
    try {
      // The listener is turned off so that the managers' own activeMapComponent events, raised by
      // the calls below, do not overwrite the field or fire a duplicate event; finally turns it
      // back on even if a call throws.
      activeComponentListener.setActive(false);
      if (aActiveMapComponent != null) {
        for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager : mapManagers) {
          // Only the first manager that contains the component is told about it; if no manager
          // contains it, the field is still set.
          if (mapManager.containsMapComponent(aActiveMapComponent)) {
            ((TLcyGenericMapManager) mapManager).setActiveMapComponent(aActiveMapComponent);
            break;
          }
        }
      } else {
        // null clears the active component in every manager.
        for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> manager : mapManagers) {
          manager.setActiveMapComponent(null);
        }
      }
      activeMapComponent = aActiveMapComponent;
      firePropertyChange("activeMapComponent", oldValue, activeMapComponent);
    } finally {
      activeComponentListener.setActive(true);
    }
  }

  private void firePropertyChange(String aPropertyName, Object oldValue, Object newValue) {
    fPropertyChangeSupport.firePropertyChange(
        aPropertyName,
        oldValue,
        newValue);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Add {@link ILcyGenericMapManagerListener}
   *
   * @param aListener the listener.
   */
  public void addMapManagerListener(ILcyGenericMapManagerListener<ILcdView, ILcdLayer> aListener) {
    addMapManagerListener(aListener, false);
  }

  /**
   * Add {@link ILcyGenericMapManagerListener}.
   *
   * @param aListener               the listener.
   * @param aFireEventForExistingMaps if {@code true}, the listener will receive an event indicating that each
   *                                  existing map has been added. If {@code false}, the listener will only receive events for
   *                                  changes that occur after the listener was registered.
   */
  public void addMapManagerListener(ILcyGenericMapManagerListener<ILcdView, ILcdLayer> aListener, boolean aFireEventForExistingMaps) {
    if (aFireEventForExistingMaps) {
      for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager : mapManagers) {
        int count = mapManager.getMapComponentCount();
        for (int i = 0; i < count; i++) {
          ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = mapManager.getMapComponent(i);
          // Type 0 stands for an added event, replayed for each existing map before the listener
          // is registered, so the listener gets no live event for those maps during the replay.
          TLcyGenericMapManagerEvent event = new TLcyGenericMapManagerEvent(0, mapComponent, mapManager);
          aListener.mapManagerChanged(event);
        }
      }
    }
    mapManagerListeners.add(aListener);
  }

  /**
   * Remove a {@link ILcyGenericMapManagerListener}
   *
   * @param aListener the listener.
   */
  public void removeMapManagerListener(ILcyGenericMapManagerListener<ILcdView, ILcdLayer> aListener) {
    mapManagerListeners.remove(aListener);
  }

  /**
   * Get the list of all plugged map managers.
   *
   * @return the list of all plugged map managers.
   */
  public List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> getMapManagers() {
    // Returns a copy, so callers can change the result without affecting the combined set, and
    // adding or removing managers is safe while iterating.
    return new ArrayList<>(mapManagers);
  }


  /**
   * If there is no active map component, makes the first showing map active, or else the last map
   * of the first map manager that has maps.
   */
  public void findAndSetNewActiveMap() {
    if (getActiveMapComponent() == null) {
      List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> mapManagers = getMapManagers();
      boolean found = false;
      // First pass: the first map that is showing on screen, in manager order.
      for (int i = 0; i < mapManagers.size() && !found; i++) {
        TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager = mapManagers.get(i);
        int map_count = mapManager.getMapComponentCount();
        for (int j = 0; !found && j < map_count; j++) {
          if (mapManager.getMapComponent(j).getComponent().isShowing()) {
            found = true;
            setActiveMapComponent(mapManager.getMapComponent(j));
          }
        }
      }

      // set a map as active if no visible maps are found
      for (int i = 0; !found && i < mapManagers.size(); i++) {
        TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager = mapManagers.get(i);
        if (mapManager.getMapComponentCount() > 0) {
          // Second pass: the last map of the first manager that has any maps.
          setActiveMapComponent(mapManager.getMapComponent(mapManager.getMapComponentCount() - 1));
          found = true;
        }
      }
    }
  }


  /**
   * Adds a map manager to the set of combined managers.
   *
   * @param aMapManager The map manager to be added.
   */
  public void addMapManager(TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> aMapManager) {
    if (!mapManagers.contains(aMapManager)) {
      mapManagers.add(aMapManager);
      attachMapManager(aMapManager);
    }
  }

  /**
   * Removes the given map manager from the set of combined managers.
   *
   * @param aMapManager the manager to remove, if present
   */
  public void removeMapManager(TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> aMapManager) {
    if (mapManagers.remove(aMapManager)) {
      detachMapManager(aMapManager);
      // Only when the removed manager held the active component is a new one chosen. Its listener
      // is already detached, so its own events are not seen.
      if (aMapManager.containsMapComponent(activeMapComponent)) {
        // Cleared first because findAndSetNewActiveMap does nothing while a component is active.
        setActiveMapComponent(null);
        findAndSetNewActiveMap();
      }
    }
  }

  private ILcyGenericMapComponent findActiveMapComponent() {
    for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager : mapManagers) {
      if (mapManager.getActiveMapComponent() != null) {
        return mapManager.getActiveMapComponent();
      }
    }
    return null;
  }

  /**
   * Returns the <code>ILcyLucyEnv</code>.
   * <p/>
   *
   * @return the <code>ILcyLucyEnv</code> instance
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Searches for the map component associated with the given view.
   * This method calls {@link #getMapComponents()} and {@link ILcyGenericMapComponent#getMainView()}.
   *
   * @param aView the view for which the map component need to be found
   *
   * @return the map component, <code>null</code> if not found.
   */
  public final ILcyGenericMapComponent findMapComponent(ILcdView aView) {
    if (aView == null) {
      return null;
    }
    List<ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer>> mapComponents = getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> mapComponent : mapComponents) {
      // Match on identity, not equals.
      if (mapComponent.getMainView() == aView) {
                return mapComponent;
            }
    }
    return null;
  }

  private class ActiveComponentListener implements PropertyChangeListener {
    private boolean active = true;

    /**
     * Enables or disables the effect of this listener.
     */
    public void setActive(boolean aActive) {
      active = aActive;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Mirrors the managers' own active-component changes into this class. When a manager clears
      // its active component, the active component of another manager is taken instead, so one map
      // stays active while any manager has one.
      if (active && "activeMapComponent".equals(evt.getPropertyName())) {
        ILcyGenericMapComponent oldValue = activeMapComponent;
        ILcyGenericMapComponent newMapComponent = (ILcyGenericMapComponent) evt.getNewValue();
        activeMapComponent = newMapComponent == null ? findActiveMapComponent() : newMapComponent;
        firePropertyChange("activeMapComponent", oldValue, activeMapComponent);
      }
    }
  }

  private class ManagerEventForwarder implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      for (ILcyGenericMapManagerListener<ILcdView, ILcdLayer> listener : mapManagerListeners) {
        listener.mapManagerChanged(aMapManagerEvent);
      }
    }
  }
}
