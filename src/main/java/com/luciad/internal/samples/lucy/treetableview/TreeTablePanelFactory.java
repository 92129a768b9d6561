/*
 * Lucy calls createGUIContent to build each panel: a new customizer is filled by a
 * SettingsApplier, then given the context object from the same settings if it accepts it. The
 * factory offers no actions, active settables, components or panels.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.Component;

/**
 * Creates the tree table panels: a tree table customizer for the domain object context that the panel
 * settings hold, filled by a {@link SettingsApplier}.
 */
class TreeTablePanelFactory extends ALcyGUIFactory<ILcyCustomizerPanel> {

  private final String prefix;
  private final ILcdFilter objectFilter;

  TreeTablePanelFactory(ILcyLucyEnv aLucyEnv, String aPrefix, ILcdFilter aObjectFilter) {
    // The four ID arrays are empty, matching the create methods below that all return null.
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
    prefix = aPrefix;
    objectFilter = aObjectFilter;
  }

  @Override
  protected ILcyCustomizerPanel createGUIContent(ALcyProperties aProperties) {
    TreeTableCustomizer customizer = new TreeTableCustomizer(getLucyEnv(), objectFilter);
    // apply waits until the settings are applied, so the panel is built before the object is set.
    new SettingsApplier(customizer, prefix, getLucyEnv()).apply(aProperties);
    Object context = aProperties.get(prefix + "domainObjectContext", null);
    // A context the customizer refuses leaves the panel without an object.
    if (customizer.canSetObject(context)) {
      customizer.setObject(context);
    }
    return customizer;
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    return null;
  }
}
