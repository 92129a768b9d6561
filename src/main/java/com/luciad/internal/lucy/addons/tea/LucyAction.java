/*
 * Base for actions that follow the active map component of the environment's map manager. A weakly
 * held listener copies each activeMapComponent change into the action, which is enabled only while
 * that map is non-null. Subclasses read the current map through getActiveMapComponent.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Action that keeps track of the active map component and is only enabled while there is one.
 */
public abstract class LucyAction extends ALcdAction {
  private ILcyLucyEnv fLucyEnv;
  /**
   * Stays null until the first activeMapComponent event, since the constructor does not read the
   * current active map.
   */
  private ILcyMapComponent activeMapComponent;

  protected LucyAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    ILcyMapManager map_manager = aLucyEnv.getMapManager();
    // The listener refers to this action weakly, so registering it does not keep the action alive.
    map_manager.addPropertyChangeListener(new ActiveMapListener(this));
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public ILcyMapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  public void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    activeMapComponent = aActiveMapComponent;
    // A null map disables the action, and any non-null map enables it.
    setEnabled(activeMapComponent != null);
  }

  private static class ActiveMapListener extends ALcdWeakPropertyChangeListener<LucyAction> {

    private ActiveMapListener(LucyAction aAction) {
      super(aAction);
    }

    protected void onActiveMapChanged(LucyAction aAction, PropertyChangeEvent aPropertyChangeEvent) {
      // Every other map manager property change is ignored.
      if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
        aAction.setActiveMapComponent((ILcyMapComponent) aPropertyChangeEvent.getNewValue());
      }
    }

    @Override
    protected void propertyChangeImpl(LucyAction o, PropertyChangeEvent event) {
      onActiveMapChanged(o, event);
    }
  }

}
