/*
 * Connects the extreme point add-on to an application pane tool. It builds the base tool from the
 * add-on's format and GUI factory, and keeps an ExtremePointActionUpdater whose active state
 * follows whether an application pane is present. After plugInto the updater stays inactive until
 * the pane property receives a non-null value.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.internal.lucy.addons.tea.TeaApplicationPaneTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ExtremePointApplicationPaneTool extends TeaApplicationPaneTool {
  private final ExtremePointActionUpdater activeTool;
  private final TLcyExtremePointAddOn extremePointAddOn;

  public ExtremePointApplicationPaneTool(TLcyPreferencesTool aPreferencesTool,
                                         String aLongPrefix, String aShortPrefix,
                                         TLcyExtremePointAddOn aExtremePointAddOn) {
    super(aPreferencesTool, aLongPrefix, aShortPrefix, aExtremePointAddOn.getFormat(), aExtremePointAddOn.getGUIFactory());
    extremePointAddOn = aExtremePointAddOn;
    activeTool = new ExtremePointActionUpdater(extremePointAddOn);

    // A non-null new pane activates the updater, and a null one, when the pane goes away,
    // deactivates it; other property changes are ignored.
    addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("applicationPane".equals(aEvent.getPropertyName())) {
          activeTool.setActive((aEvent.getNewValue() != null));
        }
      }
    });
  }

  void setToolActive(boolean aEnable) {
    if (activeTool != null) {
      activeTool.setActive(aEnable);
    }
  }

  @Override
  protected AbstractNewTeaLayerAction createLinkedLayerAction() {
    return ExtremePointLayerAction.create(getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences(),extremePointAddOn);
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    activeTool.plugInto(getLucyEnv());
    // Starts inactive; the pane listener above turns it on later.
    activeTool.setActive(false);
  }

}
