/*
 * Format add-on base that also owns a preference binding, a GUI factory and an optional
 * application pane. plugInto creates them in a fixed order. The binding comes first, so it already
 * exists if createPreferencesTool runs inside super.plugInto. The GUI factory comes next, after
 * the preferences tool is in place, because createGUIFactory reads from that tool. The panel comes
 * last and is plugged into the same environment. unplugFrom removes the panel before the format
 * itself.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {
  private static final String GUI_FACTORY_SUFFIX = "GUIFactory";
  private ALcyGUIFactory<T> guiFactory;
  private ApplicationPaneTool panel;
  private PreferenceBinding preferenceAdapter;

  protected ALcyPanelAndFormatAddOn(String aRootName, String aShortPrefix) {
    super(aRootName, aShortPrefix);
  }

  PreferenceBinding getPreferenceAdapter() {
    return preferenceAdapter;
  }

  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  public ApplicationPaneTool getPanel() {
    return panel;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Must come before super.plugInto: createPreferencesTool passes this binding to the
    // PreferenceChangeListener it registers.
    preferenceAdapter = createPreferenceAdapter();
    super.plugInto(aLucyEnv);
    guiFactory = createGUIFactory();
    panel = createPanel();
    // createPanel may return null, meaning the add-on has no pane; unplugFrom applies the same
    // check.
    if (panel != null) {
      panel.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (panel != null) {
      panel.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // Looks up a configured extension under the short prefix plus GUIFactory, so prefix "x." gives
    // key "x.GUIFactory". When the lookup yields null, createDefaultGUIFactory supplies the
    // factory.
    ALcyGUIFactory result = (ALcyGUIFactory)ConfigUtil.createExtension(getPreferencesTool().getAllPreferences(), getShortPrefix() + GUI_FACTORY_SUFFIX, ALcyGUIFactory.class, getLucyEnv(), null);
    if (result == null) {
      result = createDefaultGUIFactory();
    }
    return result;
  }

  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  @Override
  protected abstract FormatContext createBaseFormat();

  protected abstract ApplicationPaneTool createPanel();

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin result = super.createPreferencesTool();
    (result.getPreferenceFilters()).add(new PreferenceChangeListener(result, getPreferenceAdapter()));
    return result;
  }

  abstract PreferenceBinding createPreferenceAdapter();
}
