/*
 * Hosts the visibility tool pane and keeps a VisibilityActionBarUpdater switched on only while an
 * application pane is set. The constructor registers a listener on the "applicationPane" property.
 * plugInto registers the updater with the Lucy environment and starts it inactive, so the property
 * change is what turns it on. createLinkedLayerAction supplies the action built by
 * VisibilityAction.create from the workspace preferences and the add-on.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.internal.lucy.addons.tea.TeaApplicationPaneTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TLcyVisibilityAddOnPanel extends TeaApplicationPaneTool {
  private final VisibilityActionBarUpdater controller;
  private final TLcyVisibilityAddOn addOn;

  public TLcyVisibilityAddOnPanel(TLcyPreferencesTool aPreferencesTool,
                                  String aLongPrefix,
                                  String aShortPrefix,
                                  TLcyVisibilityAddOn aVisibilityAddOn) {
    super(aPreferencesTool, aLongPrefix, aShortPrefix, aVisibilityAddOn.getFormat(), aVisibilityAddOn.getGUIFactory());
    addOn = aVisibilityAddOn;
    controller = new VisibilityActionBarUpdater(aVisibilityAddOn);

    addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("applicationPane".equals(aEvent.getPropertyName())) {
          // A non-null new value means a pane was set, which activates the updater; clearing the
          // pane (null) deactivates it.
          controller.setActive(aEvent.getNewValue() != null);
        }
      }
    });
  }

  // Enables or disables the visibility actions controlled by this panel.
  void setActive(boolean aEnable) {
    // The final field is still null while the superclass constructor runs, before this constructor
    // assigns it, so a call made during that phase does nothing.
    if (controller != null) {
      controller.setActive(aEnable);
    }
  }

  protected AbstractNewTeaLayerAction createLinkedLayerAction() {
    return VisibilityAction.create(getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences(), addOn);
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    controller.plugInto(getLucyEnv());
    controller.setActive(false); // Inactive until the application pane is shown.
  }
}
