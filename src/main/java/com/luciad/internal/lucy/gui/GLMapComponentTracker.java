package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * Utility class that keeps track of the active GL map component.
 * </p>
 */
public class GLMapComponentTracker {

  private ILcyLucyEnv fLucyEnv;
  private ILcyGLMapComponent activeGLMapComponent;
  private boolean active = false;
  /**
   * One listener instance is reused so that removePropertyChangeListener in deactivate finds the
   * same object that activate added.
   */
  private GLActiveMapListener mapManagerListener = new GLActiveMapListener();

  /**
   * Plugs this tracker into the given Lucy Environment. If the tracker is active, it starts
   * tracking the active GL map component of the GL map manager.
   *
   * @param aLucyEnv the Lucy Environment containing the map manager to listen to.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Storing the environment alone does not register anything; listening starts only if the
    // tracker was already active.
    fLucyEnv = aLucyEnv;
    if (active) {
      activate();
    }
  }

  /**
   * Removes this tracker from the given Lucy Environment. It deactivates the tracker and
   * unregisters its listener.
   *
   * @param aLucyEnv the Lucy Environment which should be unplugged from.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Deactivating first needs fLucyEnv to find the manager, so the environment is cleared only
    // afterwards.
    setActive(false);
    fLucyEnv = null;
  }

  /**
   * Returns the {@code ILcyLucyEnv} used by this tracker.
   *
   * @return the Lucy Environment containing the active map.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the currently active GL MapComponent.
   *
   * @return The active GL MapComponent, or <code>null</code> if there is no active
   * GL MapComponent.
   */
  public ILcyGLMapComponent getActiveGLMapComponent() {
    return activeGLMapComponent;
  }

  /**
   * Starts or stops tracking the active GL Map Component.
   *
   * @param aActive The new value of the active property.
   */
  public void setActive(boolean aActive) {
    // Repeated calls with the same value are ignored, so the listener is never added twice.
    if (active != aActive) {
      // Deactivation runs while active is still true; activation runs only after the flag is set.
      if (!aActive) {
        deactivate();
      }
      active = aActive;
      if (active) {
        activate();
      }
    }
  }

  /**
   * Returns whether this tracker is active.
   *
   * @return whether this tracker is active.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Sets the active GLMapComponent of this tracker.
   *
   * @param aActiveGLMapComponent the new active GLMapComponent of this tracker.
   */
  protected void setActiveGLMapComponent(ILcyGLMapComponent aActiveGLMapComponent) {
    activeGLMapComponent = aActiveGLMapComponent;

  }

  private void activate() {
    if (fLucyEnv != null) {
      // Listens on the GL map manager service, where deactivate removes the listener again.
      TLcyGLMapManager map_manager = fLucyEnv.getService(TLcyGLMapManager.class);
      map_manager.addPropertyChangeListener(mapManagerListener);
      ILcyGenericMapComponent component = map_manager.getActiveMapComponent();
      // A non-GL active component is ignored, which leaves the previous value in place.
      if (component instanceof ILcyGLMapComponent) {
        setActiveGLMapComponent((ILcyGLMapComponent) component);
      }
    }
  }

  private void deactivate() {
    if (fLucyEnv != null) {
      // Removal goes to the TLcyGLMapManager service, where activate registered the listener.
      TLcyGLMapManager map_manager = fLucyEnv.getService(TLcyGLMapManager.class);
      map_manager.removePropertyChangeListener(mapManagerListener);
      setActiveGLMapComponent(null);
    }
  }

  private class GLActiveMapListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("activeMapComponent".equals(aEvent.getPropertyName())) {
        // The new value is cast without a check, so a non-GL component in this event throws
        // ClassCastException.
        setActiveGLMapComponent((ILcyGLMapComponent) aEvent.getNewValue());
      }
    }
  }

}
