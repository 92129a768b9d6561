/*
 * Keeps the add-camera-view action in the popup and action bar of the current map selection. It
 * re-activates whenever the GL map manager reports a new active map component, so that each action
 * is created against that map through createActions. Actions are added to the map action bar only
 * when at least one of them is enabled.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ALinMapSelectionPopupMenuUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.glmap.TLcyGLMapAddOn;
import com.luciad.lucy.map.ILcyMapComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CameraViewMenuUpdater extends ALinMapSelectionPopupMenuUpdater {

  private String actionID;

  public CameraViewMenuUpdater(ALcyPreferencesAddOn aAddOn, TLcyGLMapAddOn aGLMapAddOn, String aActionID) {
    super(aAddOn);
    this.actionID = aActionID;
    // Re-activating on every change of the active map component lets the updater rebuild its
    // actions for the newly active map.
    aGLMapAddOn.getMapManager().addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("activeMapComponent".equals(aEvent.getPropertyName())) {
          setActive(true);
        }
      }
    });
    setActive(true);
    selectionChanged();
  }

  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    AddCameraViewAction action = new AddCameraViewAction(getActiveMapComponent(), aLucyEnv, actionID);
    // Registering the environment's undo manager is what lets the combined undoable fired by
    // AddCameraViewAction reach the application's undo history.
    action.addUndoableListener(aLucyEnv.getUndoManager());
    return new ILcdAction[] {action};
  }

  @Override
  protected void addMapActionBarActions(ILcyMapComponent aMapComponent) {
    boolean enabled = false;
    // With the single action created above, the bar entry appears only when that action is
    // enabled, that is, when a single camera is selected and a GL map is active.
    for (ILcdAction action : getActions()) {
      enabled |= action.isEnabled();
    }
    if (enabled) {
      super.addMapActionBarActions(aMapComponent);
    }
  }
}
