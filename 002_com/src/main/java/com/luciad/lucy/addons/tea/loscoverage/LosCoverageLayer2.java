/*
 * Plugin for the line-of-sight coverage add-on that builds its coverage tool from the add-on's
 * format, GUI factory and preferences, and owns a ModelDescriptorMorpher for propagation. plugInto
 * first runs the superclass and then plugs the morpher into the same Lucy environment and switches
 * it off. ApplicationPaneListener turns it on whenever the applicationPane property gets a
 * non-null value and off when it is cleared.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AbstractTeaPlugin;
import com.luciad.internal.lucy.addons.tea.TeaTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

/**
 * Part of the line-of-sight coverage add-on that creates the coverage tool and
 * activates the propagation part while an application pane is set.
 */
class LosCoverageLayer2 extends AbstractTeaPlugin {

  final ModelDescriptorMorpher propagation;
  private final TLcyLOSCoverageAddOn addOn;

  public LosCoverageLayer2(PreferencesPlugin aPrefs, String aShortResourceType, String aLongResourceType, TLcyLOSCoverageAddOn aAddOn) {
    super(aPrefs, aShortResourceType, aLongResourceType, aAddOn.getFormat(), aAddOn.getGuiFactory());

    addOn = aAddOn;

    this.propagation = new ModelDescriptorMorpher(addOn);

    addPropertyChangeListener(new ApplicationPaneListener(this));
  }

  void setPropagationActive(boolean aActive) {
    if (propagation != null) {
      propagation.setActive(aActive);
    }
  }

  @Override
  protected TeaTool createLosTool() {
    return LosCoverageAddOnFactory.create(getLucyEnv(), getPreferencesTool().getAllPreferences(), addOn);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    propagation.plugInto(getLucyEnv());
    // The morpher starts inactive and stays off until an application pane is set.
    propagation.setActive(false);
  }

}
