package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;

/**
 * An abstract addon
 * <ul>
 * <li>providing an {@link ALcyGUIFactory}</li>
 * <li>allowing that factory to be configured in the workspace preferences</li>
 * </ul>
 */
abstract class ALcyPanelAddOn<T>
  extends ALcyPreferencesAddOn {

  // default keys
  private static final String guiFactoryKey = "GUIFactory";

  /**
   * The long prefix names the add-on and the short prefix is put before every preference key it
   * reads, such as the GUI factory key.
   */
  protected ALcyPanelAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  private ALcyGUIFactory<T> guiFactory;

  /**
   * Returns the {@link ALcyGUIFactory} used by this addon
   *
   * @return the {@link ALcyGUIFactory} used by this addon
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // Created after super.plugInto so the preferences tool and Lucy environment used by
    // createGUIFactory are already set; getGUIFactory returns null before this.
    guiFactory = createGUIFactory();
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // A factory class configured in the workspace preferences under the short prefix plus
    // "GUIFactory" takes priority over the default.
    ALcyGUIFactory<T> factory = (ALcyGUIFactory<T>) LcyPropertyUtils.instantiateExtension(getPreferencesTool()
      .getCompositeWorkspacePreferences(), getShortPrefix() + guiFactoryKey, ALcyGUIFactory.class,
                                                                      getLucyEnv(), null);

    if (factory == null) {
      // use the default
      factory = createDefaultGUIFactory();
    }
    return factory;
  }

  /**
   * Fallback used only when no factory is configured; called during plugInto, so the environment
   * is available.
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();
}
