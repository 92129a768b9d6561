/*
 * Base for add-ons that plug a format together with an optional panel and a GUI factory into a
 * Lucy environment. plugInto builds the format descriptor, runs the superclass plug-in, then
 * resolves the GUI factory and the panel. unplugFrom reverses this by unplugging the panel before
 * the superclass. Subclasses supply the default GUI factory, base format, panel and descriptor,
 * and the preferences tool gains a format filter built from that descriptor.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.util.preferences.PreferencesUtil;
import com.luciad.internal.lucy.util.preferences.filter.FormatDescriptor;
import com.luciad.internal.lucy.util.preferences.filter.FormatPreferencesFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.GuiFactory;
import com.luciad.lucy.gui.PanelProvider;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  /**
   * Appended to the short prefix to form the preference key that can name a custom GUI factory.
   */
  private static final String guiFactorySuffix = "GUIFactory";
  private GuiFactory<T> guiFactory;
  private PanelProvider panel;
  private FormatDescriptor formatDescriptor;

  protected ALcyPanelAndFormatAddOn( String aPropertyPrefix, String aFormatPropertyPrefix ) {
    super( aPropertyPrefix, aFormatPropertyPrefix );
  }

  FormatDescriptor getFormatDescriptor() {
    return formatDescriptor;
  }

  public GuiFactory<T> getGuiFactory() {
    return this.guiFactory;
  }

  public PanelProvider getPanel() {
    return this.panel;
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Set before super.plugInto, so createPreferencesTool, which reads it, does not get null if it
    // runs from there.
    formatDescriptor = this.createFormatDescriptor();
    super.plugInto( aLucyEnv );

    this.guiFactory = createGUIFactory();
    this.panel = this.createPanel();
    // createPanel may return null, meaning there is no panel; unplugFrom makes the same check.
    if ( this.panel != null ) {
      this.panel.plugInto( aLucyEnv );
    }
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    if ( this.panel != null ) {
      this.panel.unplugFrom( aLucyEnv );
    }

    super.unplugFrom( aLucyEnv );
  }

  protected GuiFactory<T> createGUIFactory() {
    GuiFactory<T> guiFactory = (GuiFactory<T>) PreferencesUtil.createInstance( this.getPreferencesTool().getAllPreferences(), this.getShortPrefix() + guiFactorySuffix,
        GuiFactory.class, this.getLucyEnv(), null );

    // With a short prefix of p., the key p.GUIFactory is looked up; only when that yields no
    // instance is the subclass default used.
    if ( guiFactory == null ) {
      guiFactory = this.createDefaultGuiFactory();
    }
    return guiFactory;
  }

  abstract GuiFactory<T> createDefaultGuiFactory();

  @Override
  protected abstract FormatContext createBaseFormat();

  protected abstract PanelProvider createPanel();

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin result = super.createPreferencesTool();
    result.getPreferenceFilters().add(new FormatPreferencesFilter(result, getFormatDescriptor()));
    return result;
  }

  abstract FormatDescriptor createFormatDescriptor();
}
