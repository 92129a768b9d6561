package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.T;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A MapComponentManager2 keeps track of a list of {@link MapManager}s.<br>
 * Through this class, all
 * {@link MapComponent}s of all the MapManagers can be obtained. It also keeps track
 * of the {@link MapComponent} that is active.<br>
 * <p>
 * To keep track of MapManagers, this class uses a {@link Set}. This way,
 * adding two MapManagers that are equals will only add one MapManager to the
 * list.
 *
 */
public class MapComponentManager2 implements T {

  final CopyOnWriteArrayList<MapManagerListener<ILcdView,ILcdLayer>> mapManagerListeners = new
      CopyOnWriteArrayList<MapManagerListener<ILcdView,ILcdLayer>>();
  /**
   * Insertion-ordered set: duplicates are ignored, and iteration order decides which manager is
   * searched first.
   */
  private final Set<MapManager<? extends ILcdView,? extends ILcdLayer>> entries = new LinkedHashSet<MapManager<? extends ILcdView,? extends ILcdLayer>>();
  /**
   * Shared by all managers; it is switched off while this class itself activates components, to
   * avoid re-entering from their events.
   */
  private final ActiveComponentListener activeComponentListener = new ActiveComponentListener(this);
  private final MapManagerEventForwarder mapManagerForwarder = new MapManagerEventForwarder(this);
  private final PropertyChangeSupport propertyChangeSupport;

  private final ILcyLucyEnv lucyEnv;
  MapComponent activeMapComponent;

  @Deprecated
  public MapComponentManager2(MapManager<? extends ILcdView,? extends ILcdLayer>[] aManagers) {
    this(Arrays.asList(aManagers), null);
  }

  /**
   * Creates a new MapComponentManager2. Entries can be added using {@link #addEntry(MapManager)}
   * @param aManagers the MapManagers to add; the active MapComponent of the first one is activated
   * @param aLucyEnv the lucyEnv
   */
  @Deprecated
  public MapComponentManager2(Collection<MapManager<? extends ILcdView,? extends ILcdLayer>> aManagers, ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    this.propertyChangeSupport = new PropertyChangeSupport(this);

    // Managers are added first so the activation below can find the component in the entries.
    for (MapManager<? extends ILcdView,? extends ILcdLayer> manager : aManagers) {
      addEntry(manager);
    }
    // Only the first manager's active component is activated; the loop ends after one pass, and an
    // empty collection activates nothing.
    for (MapManager<? extends ILcdView,? extends ILcdLayer> entry : aManagers) {
      setActiveMapComponent(entry.getActiveMapComponent());
      break;
    }
  }

  /**
   * Returns a List containing all the MapComponents in all of this
   * MapComponentManager2's entries
   *
   * @return a List containing all the MapComponents in all of this
   *         MapComponentManager2's entries
   */
  public List<MapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponents() {
    List<MapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentList = new ArrayList<MapComponent<? extends ILcdView, ? extends ILcdLayer>>();
    for (MapManager<? extends ILcdView,? extends ILcdLayer> manager : getEntries()) {
      int count = manager.getMapComponentCount();
      for (int i = 0; i < count; i++) {
        aMapComponentList.add(manager.getMapComponent(i));
      }
    }
    return aMapComponentList;
  }

  private void attachListeners(MapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    aManager.addPropertyChangeListener(activeComponentListener);
    aManager.addMapManagerListener(mapManagerForwarder);
  }

  private void detachListeners(MapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    aManager.removePropertyChangeListener(activeComponentListener);
    aManager.removeMapManagerListener(mapManagerForwarder);
  }

  /**
   * Returns the active MapComponent.<br>
   * Listen for the
   * activeMapComponent property to receive a notification when the active
   * MapComponent has changed.
   */
  public MapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  /**
   * Activates a MapComponent.<br>
   * The MapComponent is activated in the first MapManager that contains it.
   * When <code>null</code> is passed, all MapManagers deactivate their MapComponents.
   *
   * @param aMapComponent the MapComponent to activate
   */
  public <S extends ILcdView, T extends ILcdLayer> void setActiveMapComponent(MapComponent<S, T> aMapComponent) {
    MapComponent previous = activeMapComponent;
    try {
      // Deactivated so that the managers' own activeMapComponent events, caused by the calls
      // below, are not handled again by the listener.
      activeComponentListener.setActive(false);
      if (aMapComponent != null) {
        for (MapManager<? extends ILcdView, ? extends ILcdLayer> entry : entries) {
          // Only the first manager containing the component activates it; a component in no entry
          // is still stored as active here.
          if (entry.containsMapComponent(aMapComponent)) {
            entry.setActiveMapComponent(aMapComponent);
            break;
          }
        }
      } else {
        for (MapManager<? extends ILcdView, ? extends ILcdLayer> entry : entries) {
          entry.setActiveMapComponent(null);
        }
      }
      activeMapComponent = aMapComponent;
      // PropertyChangeSupport sends no event when previous and new value are equal and non-null.
      firePropertyChange("activeMapComponent", previous, activeMapComponent);
    } finally {
      // Re-enabled in finally so an exception thrown by a manager cannot leave the listener
      // switched off for good.
      activeComponentListener.setActive(true);
    }
  }

  /**
   * Fires a property change event to the registered listeners.
   */
  final void firePropertyChange(String aPropertyName, Object aPrevious, Object aActiveMapComponent) {
    this.propertyChangeSupport.firePropertyChange(aPropertyName, aPrevious, aActiveMapComponent);
  }

  /**
   * Adds a PropertyChangeListener to this MapComponentManager2
   * @param listener the listener to add
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a PropertyChangeListener from this MapComponentManager2
   * @param listener the PropertyChangeListener
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Adds a {@link MapManagerListener} to this MapComponentManager2.<br>
   * The listeners will be notified when one of the MapManagers changes its
   * internal state.
   *
   * @param aListener the {@link MapManagerListener}
   */
  public void addMapManagerListener(MapManagerListener<ILcdView,ILcdLayer> aListener) {
    addMapManagerListener(aListener, false);
  }

  /**
   * Adds a {@link MapManagerListener} to this MapComponentManager2.<br>
   * The listeners will be notified when one of the MapManagers changes its
   * internal state.
   *
   * @param aListener the {@link MapManagerListener}
   * @param notifyExisting whether the listener first receives an event for each existing MapComponent
   */
  public void addMapManagerListener(MapManagerListener<ILcdView,ILcdLayer> aListener, boolean notifyExisting) {
    if (notifyExisting) {
      for (MapManager<? extends ILcdView, ? extends ILcdLayer> entry : entries) {
        int count = entry.getMapComponentCount();
        for (int i = 0; i < count; i++) {
          MapComponent<? extends ILcdView, ? extends ILcdLayer> component = entry.getMapComponent(i);
          // Event type 0 is sent to the new listener for each existing component before it is
          // registered, so it sees no live events during that replay.
          MapManagerEvent<? extends ILcdView, ? extends ILcdLayer> fakeEvent = new MapManagerEvent<ILcdView, ILcdLayer>(0, component, entry);
          aListener.mapManagerChanged(fakeEvent);
        }
      }
    }
    // Copy-on-write list lets the forwarder iterate while listeners are added or removed.
    mapManagerListeners.add(aListener);
  }

  /**
   * Removes a {@link MapManagerListener} from this MapComponentManager2.
   *
   * @param aListener the {@link MapManagerListener}
   */
  public void removeMapManagerListener(MapManagerListener<ILcdView,ILcdLayer> aListener) {
    mapManagerListeners.remove(aListener);
  }

  /**
   * Returns a list of MapManagers.
   *
   * @return a list of MapManagers
   */
  public List<MapManager<? extends ILcdView, ? extends ILcdLayer>> getEntries() {
    // Returns a copy so callers cannot change the entries set directly.
    return new ArrayList<MapManager<? extends ILcdView, ? extends ILcdLayer>>(entries);
  }

  /**
   * Activates the default MapComponent if no MapComponent is active.
   * This method finds the first visible MapComponent in one of the
   * MapManagers to activate. If none of the MapManagers has a visible
   * MapComponent, then the last MapComponent of the first MapManager that
   * has any MapComponent is activated.
   */
  public void activateDefaultComponent() {
    if (getActiveMapComponent() != null) {
      return;
    }
    // Works on a copy of the entries, so activation side effects cannot change the iteration.
    List<MapManager<? extends ILcdView, ? extends ILcdLayer>> entries = getEntries();
    boolean activated = false;
// Try to activate first visible MapComponent
    for (int i = 0; i < entries.size() && !activated; i++) {
      MapManager<? extends ILcdView, ? extends ILcdLayer> entry = entries.get(i);
      int count = entry.getMapComponentCount();
      for (int j = 0; !activated && j < count; j++) {
        MapComponent<? extends ILcdView, ? extends ILcdLayer> component2D = entry.getMapComponent(j);
        // Only components whose Swing component is showing on screen count as visible.
        if (component2D.getComponent().isShowing()) {
          activated = true;
          setActiveMapComponent(entry.getMapComponent(j));
        }
      }
    }
// Could not find a visible MapComponent. Activate the last one of the first MapManager that has any.
    for (int i = 0; !activated && i < entries.size(); i++) {
      MapManager<? extends ILcdView, ? extends ILcdLayer> entry = entries.get(i);
      if (entry.getMapComponentCount() > 0) {
        // Index count - 1 selects the last component of that manager.
        setActiveMapComponent(entry.getMapComponent(entry.getMapComponentCount() - 1));
        break;
      }
    }
  }

  /**
   * Adds a MapManager to this MapComponentManager2.
   *
   * @param aManager the MapManager to add
   */
  public void addEntry(MapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    if (!entries.contains(aManager)) {
      entries.add(aManager);
      attachListeners(aManager);
    }
  }

  /**
   * Removes a MapManager from this MapComponentManager2.
   *
   * @param aManager the MapManager to remove
   */
  public void removeEntry(MapManager<? extends ILcdView, ? extends ILcdLayer> aManager) {
    if (entries.remove(aManager)) {
      detachListeners(aManager);
      // Only when the removed manager held the active component is it cleared and a default chosen
      // among the remaining entries.
      if (aManager.containsMapComponent(activeMapComponent)) {
        setActiveMapComponent(null);
        activateDefaultComponent();
      }
    }
  }

  /**
   * Finds the first active {@link MapComponent} among all entries.
   * @return The current active {@link MapComponent}.
   */
  final MapComponent findFirstActiveComponent() {
    for (MapManager<? extends ILcdView, ? extends ILcdLayer> entry : entries) {
      if (entry.getActiveMapComponent() != null) {
        return entry.getActiveMapComponent();
      }
    }
    return null;
  }
  /**
   * Return the ILcyLucyEnv that was passed through the constructor
   * @return the ILcyLucyEnv that was passed through the constructor
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Finds the {@link MapComponent} which displays the given {@link A} instance, or
   * <code>null</code> if the view is not found.
   */
  public final MapComponent findMapComponent(ILcdView aView) {
    if (aView == null) {
      return null;
    }

    for (MapComponent mapComponent : getMapComponents()) {
      // Compared by identity, not equals.
      if (mapComponent.getView() == aView) {
        return mapComponent;
      }
    }
    return null;
  }
}
