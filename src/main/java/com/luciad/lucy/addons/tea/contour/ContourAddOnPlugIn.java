/*
 * Ties the contour add-on's action bar updater to the application pane: the updater is switched on
 * while a pane is set and off when the pane is cleared. plugInto plugs the updater into the Lucy
 * environment after the base tool and leaves it inactive until a pane arrives.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.internal.lucy.addons.tea.TeaApplicationPaneTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Application pane tool of the contour add-on. The contour action bar updater is active
 * while an application pane is set.
 */
class ContourAddOnPlugIn extends TeaApplicationPaneTool {

  private final ContourActionBarUpdater activator;

  private final TLcyContourAddOn contourAddOn;

  public ContourAddOnPlugIn(TLcyPreferencesTool aPreferencesTool, String aLongPrefix, String aShortPrefix,
                            TLcyContourAddOn aContourAddOn) {
    super(aPreferencesTool, aLongPrefix, aShortPrefix, aContourAddOn.getFormat(), aContourAddOn.getGUIFactory());
    contourAddOn = aContourAddOn;
    activator = new ContourActionBarUpdater(aContourAddOn);
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // Only applicationPane changes matter; a null new value means the pane was removed, which
        // deactivates the updater.
        if ("applicationPane".equals(aEvent.getPropertyName())) {
          activator.setActive(aEvent.getNewValue() != null);
        }
      }
    });
  }

  /**
   * Activates or deactivates the contour action bar updater.
   */
  void setContourActive(boolean aEnable) {
    if (activator != null) {
      activator.setActive(aEnable);
    }
  }

  @Override
  protected AbstractNewTeaLayerAction createLinkedLayerAction() {
    // The action is built from the composite workspace preferences of the preferences tool given
    // to the constructor, together with the add-on.
    return ContourLayerAction.create(
        getLucyEnv(),
        getPreferencesTool().getCompositeWorkspacePreferences(),
        contourAddOn);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    activator.plugInto(getLucyEnv());
    // Starts inactive; the applicationPane listener turns it on once a pane is set.
    activator.setActive(false);
  }
}
