/*
 * Keeps the action bar manager's active contexts in step with the active map component of the
 * combined map manager. install registers the listener and adds the component that is already
 * active at once, because no change event is sent for a component that was active before
 * registration. After that, propertyChange replaces the old component's context with the new one.
 * Subclasses choose through canHandle which components take part.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A listener for map component changes that adds and removes the context of the map component to the action bar
 * manager when the active map component changes.
 */
public abstract class ActiveMapComponentListener implements PropertyChangeListener {

  private ILcyLucyEnv fLucyEnv;

  public ActiveMapComponentListener(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // All other property changes are ignored. The old context is removed before the new one is
    // added, and a null old or new value (no previous or no next active component) is skipped.
    if ("activeMapComponent".equals(evt.getPropertyName())) {
      Object oldValue = evt.getOldValue();
      Object newValue = evt.getNewValue();

      TLcyActionBarManager actionBarManager = fLucyEnv.getUserInterfaceManager().getActionBarManager();
      if (actionBarManager != null) {
        if (oldValue != null && canHandle(oldValue)) {
          actionBarManager.removeActiveContext(oldValue);
        }

        if (newValue != null && canHandle(newValue)) {
          actionBarManager.addActiveContext(newValue);
        }
      }
    }
  }

  /**
   * Both propertyChange and install ask this method before adding or removing an object as a
   * context.
   */
  public abstract boolean canHandle(Object aObject);

  public static void install(ActiveMapComponentListener aActiveMapComponentListener) {
    ILcyLucyEnv lucyEnv = aActiveMapComponentListener.getLucyEnv();
    TLcyCombinedMapManager combinedMapManager = lucyEnv.getCombinedMapManager();
    combinedMapManager.addPropertyChangeListener(aActiveMapComponentListener);

    ILcyGenericMapComponent activeMapComponent = combinedMapManager.getActiveMapComponent();
    if (activeMapComponent != null && aActiveMapComponentListener.canHandle(activeMapComponent)) {
      lucyEnv.getUserInterfaceManager().getActionBarManager().addActiveContext(activeMapComponent);
    }
  }

}
