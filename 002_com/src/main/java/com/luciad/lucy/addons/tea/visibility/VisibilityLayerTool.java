/*
 * Panel that creates visibility layers from its stored preferences and owns the visibility
 * actions. It switches those actions on and off with the presence of an application pane, through
 * an ApplicationPaneListener.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AbstractTeaPanel;
import com.luciad.internal.lucy.addons.tea.CreateLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

/**
 * Tool that creates visibility layers.
 */
class VisibilityLayerTool extends AbstractTeaPanel {

  final VisibilityActions visibilityLayer;
  private final TLcyVisibilityAddOn addOn;

  public VisibilityLayerTool(PreferencesPlugin aPreferencesPlugin, String aTitleKey, String aKey, TLcyVisibilityAddOn addOn) {
    super(aPreferencesPlugin, aTitleKey, aKey, addOn.getFormat(), addOn.getDefaults());
    this.addOn = addOn;
    this.visibilityLayer = new VisibilityActions(addOn);
    addPropertyChangeListener(new ApplicationPaneListener(this));
  }

  void setLayerActive(boolean activate) {
    if (visibilityLayer != null) {
      visibilityLayer.setActive(activate);
    }
  }

  @Override
  protected CreateLayerAction createDefaultAction() {
    // Each call builds a new creator from the current preferences, bound to the map manager's
    // current layer.
    return VisibilityLayerCreator.createInstance(getLucyEnv(), getPreferencesTool().getAllPreferences(), addOn);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    visibilityLayer.plugInto(getLucyEnv());
    // The actions start inactive after plugging in; the application pane listener enables them
    // once a pane is set.
    visibilityLayer.setActive(false);
  }
}
