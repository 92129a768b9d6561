/*
 * Application pane tool for viewshed layers that also owns an AddToViewshedListUpdater and
 * switches it on or off with the application pane. The updater is made in the constructor, plugged
 * in and deactivated by plugInto, and afterwards activated whenever the "applicationPane" property
 * becomes non-null and deactivated when it becomes null. setViewshedEnabled lets other code in the
 * package switch it directly.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.internal.lucy.addons.tea.TeaApplicationPaneTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Application pane tool for the viewshed add-on.
 */
class ViewshedApplicationPaneTool extends TeaApplicationPaneTool {

  private final AddToViewshedListUpdater viewshedTool;
  private final TLcyViewshedAddOn viewshedAddOn;

  public ViewshedApplicationPaneTool(TLcyPreferencesTool aPreferencesTool,
                                     String aLongPrefix,
                                     String aShortPrefix,
                                     TLcyViewshedAddOn aViewshedAddOn) {
    super(aPreferencesTool, aLongPrefix, aShortPrefix, aViewshedAddOn.getFormat(), aViewshedAddOn.getGUIFactory());

    viewshedAddOn = aViewshedAddOn;

    viewshedTool = new AddToViewshedListUpdater(aViewshedAddOn);

    // Listening on "applicationPane" ties the updater to whether a pane currently exists: a new
    // non-null pane activates it, a null pane deactivates it.
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("applicationPane".equals(aEvent.getPropertyName())) {
          viewshedTool.setActive(aEvent.getNewValue() != null);
        }
      }
    });
  }

  void setViewshedEnabled(boolean aEnable) {
    if (viewshedTool != null) {
      viewshedTool.setActive(aEnable);
    }
  }

  @Override
  protected AbstractNewTeaLayerAction createLinkedLayerAction() {
    // The linked layer action is built from the composite workspace preferences instead of the
    // add-on's own properties.
    return ViewshedListAction.create(getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences(), viewshedAddOn);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The superclass must plug in first so that getLucyEnv returns the environment used to plug in
    // the updater.
    super.plugInto(aLucyEnv);

    viewshedTool.plugInto(getLucyEnv());
    // Starts inactive; it only becomes active once an application pane appears.
    viewshedTool.setActive(false);
  }

}
