package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

/**
 * Format addon that provides GUI code.
 *
 * @param <T> the type of the GUI component.
 */
abstract class ALcyPanelAndFormatAddOn<T>
  extends ALcyFormatAddOn {
  /**
   * Appended to the short prefix to form the preference key of a configured GUI factory.
   */
  private static final String GUI_FACTORY_SUFFIX = "GUIFactory";
  private ALcyGUIFactory<T> guiFactory;
  private ApplicationPaneTool guiExtension;
  private PreferenceBinding preferenceStore;

  protected ALcyPanelAndFormatAddOn( String aName, String aShortPrefix ) {
    super( aName, aShortPrefix );
  }

  /**
   * Returns the preferenceStore.
   *
   * @return the preferenceStore.
   */
  PreferenceBinding getPreferenceStore() {
    return preferenceStore;
  }

  /**
   * Returns the GUI factory.
   *
   * @return the GUI factory.
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  public ApplicationPaneTool getGUIExtension() {
    return guiExtension;
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // This must come before super.plugInto. createPreferencesTool binds to getPreferenceStore(),
    // which stays null until this assignment.
    preferenceStore = createPreferenceStore();
    super.plugInto( aLucyEnv );
    // The GUI factory reads from getPreferencesTool(), so it is created only after super.plugInto.
    guiFactory = createGUIFactory();
    // createGUIExtension may return null. In that case no GUI extension is plugged in here or
    // unplugged later.
    guiExtension = createGUIExtension();
    if ( guiExtension != null ) {
      guiExtension.plugInto( aLucyEnv );
    }
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Reverse of plugInto: the GUI extension is unplugged before the format.
    if ( guiExtension != null ) {
      guiExtension.unplugFrom( aLucyEnv );
    }
    super.unplugFrom( aLucyEnv );
  }

  /**
   * This factory method typically gets called during
   * {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}.
   *
   * @return a GUI factory for this addon.
   */
  protected ALcyGUIFactory<T> createGUIFactory() {
    // Looks up an extension under "<shortPrefix>GUIFactory". For example, prefix "P" gives key
    // "PGUIFactory". The cast is unchecked.
    ALcyGUIFactory<T> result = (ALcyGUIFactory<T>) ConfigUtil.createExtension( getPreferencesTool().getAllPreferences(),
                                                                                       getShortPrefix() + GUI_FACTORY_SUFFIX,
                                                                                       ALcyGUIFactory.class,
                                                                                       getLucyEnv(),
                                                                                       null );
    if ( result != null ) {
      return result;
    }
    // Used only when the preferences configure no GUI factory.
    return createDefaultGUIFactory();
  }

  /**
   * This factory method is only called if no GUI factory is configured in the preferences.
   * @return a default GUI factory for this addon.
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  /**
   * Creates the format of this add-on.
   *
   * @return a {@link com.luciad.lucy.format.ALcyFormat} representing the format
   */
  @Override
  protected abstract FormatContext createBaseFormat();

  /**
   * Creates the GUI extension of this add-on, or {@code null} if there is none.
   *
   * @return the GUI extension for this addon.
   */
  protected abstract ApplicationPaneTool createGUIExtension();

  /**
   * @return the {@link PreferenceBinding} containing the settings of this addon.
   */
  abstract PreferenceBinding createPreferenceStore();

  /**
   * Binds the {@link ALcyPanelAndFormatAddOn#getPreferenceStore()} preferences with the {@link com.luciad.lucy.util.preferences.PreferencesPlugin} of this add-on.
   */
  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin preferencesTool = super.createPreferencesTool();
    // Ties the tool to the preference store, which must already exist when this runs.
    preferencesTool.getPreferenceFilters().add( new PreferenceChangeListener( preferencesTool, getPreferenceStore() ) );
    return preferencesTool;
  }
}
