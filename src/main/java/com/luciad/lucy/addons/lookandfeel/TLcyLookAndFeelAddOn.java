package com.luciad.lucy.addons.lookandfeel;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Adds look and feel capabilities to Lucy.
 * <p/>
 * This add-on can be configured with {@link #defaultLookAndFeelKey}, which defines the default look and feel.
 * This setting is read under {@code "TLcyLookAndFeelAddOn.defaultLookAndFeel"}.
 *
 * <p>Only if there is no such default look-and-feel setting in the configuration,
 * the setting  {@code defaultLookAndFeel} under the root of the property file will be
 * taken into account. This can be useful for quickly setting the global default look and feel for all add-ons.
 */
public class TLcyLookAndFeelAddOn extends ALcyAddOn {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLookAndFeelAddOn.class.getName());

  /**
   * The group descriptor for the look and feel group.
   */
  public static final TLcyGroupDescriptor LOOK_AND_FEEL_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("LookAndFeelGroup");

  /**
   * Defines the default look and feel. Defaults to the system look and feel.
   */
  final static String defaultLookAndFeelKey = "defaultLookAndFeel";

  /**
   * Defines whether or not menu items should be added for available look and feels. Defaults to "true".
   */
  private static final String addMenuItemsKey = "addMenuItems";

  /**
   * Every per-user preference key is scoped by the fully qualified class name followed by a dot.
   */
  private static final String configKeyPrefix = TLcyLookAndFeelAddOn.class.getName() + ".";

  /**
   * Old preference key for the active look and feel, still read for backwards compatibility.
   */
  final static String activeLookAndFeelKey = configKeyPrefix + "activeLookAndFeel";

  /**
   * Defines the active look and feel. Defaults to the default look and feel.
   */
  private static final String activeLookAndFeelAsOf7_0Key = configKeyPrefix + "activeLookAndFeelAsOf7_0";

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    if (TLcdSystemPropertiesUtil.isMacOS()) {
      // The look and feel is left untouched on macOS
      return;
    }

    // Read config
    ALcyProperties configuration = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    boolean add_menu = configuration.getBoolean(addMenuItemsKey, true);
    // Never null: an absent, alloy or kunststoff setting falls back to the system look and feel
    // class name.
    String default_laf = getDefaultLookAndFeelName(configuration);
    // Null when neither the new nor the old preference key holds a value.
    String stored_laf = getStoredLookAndFeelName(aLucyEnv.getPreferencesManager().getCurrentUserPreferences());

    UIManager.LookAndFeelInfo[] laf_infos = UIManager.getInstalledLookAndFeels();
    boolean found_a_laf = false;
    for (UIManager.LookAndFeelInfo laf_info : laf_infos) {
      // Ensure a (valid) default LookAndFeel is selected by checking the name/ClassNames of the installed LookAndFeels.
      boolean is_default_laf = laf_info.getName().equals(default_laf)
                               || laf_info.getClassName().equals(default_laf);

      // If adding the menu items is disabled not all LAFs have to be loaded. Hence only load the default LAF in this case
      // In all other cases always add the LAF to the ActionBar
      if (add_menu || is_default_laf) {

        LookAndFeelActiveSettable set_look_and_feel = new LookAndFeelActiveSettable(laf_info.getName(),
                                                                                    laf_info.getClassName(),
                                                                                    aLucyEnv);

        // Add an IActiveSettable the active LookAndFeel menu group
        if (add_menu) {
          // The action ID is built from the display name, so two installed look and feels with the
          // same name share an ID.
          set_look_and_feel.putValue("LuciadMapActionID", "TLcyLookAndFeelAddOn." + laf_info.getName() + "ActiveSettable");
          TLcyActionBarUtil.insertInConfiguredActionBars(
              set_look_and_feel, null,
              aLucyEnv.getUserInterfaceManager().getActionBarManager(),
              configuration
          );
        }

        // The stored preference is compared only against the class name; a stored display name
        // never matches.
        if (laf_info.getClassName().equals(stored_laf)) {
          // Look for the LAF that is marked as active in the preferences. This is done based on the ClassName.
          found_a_laf = true;
          // Activating applies the look and feel right away and writes its class name back to the
          // preferences.
          set_look_and_feel.setActive(true);
        } else if (is_default_laf && stored_laf == null) {
          // In case no LAF can be found in the preferences fall back to the configured default LAF.
          // This is done based on the LAF name, default values or class name
          // However even if a LAF is defined in the property files no menu items might be created.
          found_a_laf = true;
          set_look_and_feel.setActive(true);
        }

      }
    }

    if (!found_a_laf && default_laf != null) {

      // No LAF item matched the preferences or the default.
      // Make sure an active LAF is set.
      applyLookAndFeel(default_laf, aLucyEnv);

    }

  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Returns the look and feel to use in Lucy, based on the property file configuration.
   * @param aConfiguration the configuration of the TLcyLookAndFeelAddOn, from the lucy.properties file.
   * @return the name of the look and feel to use in Lucy.
   */
  private static String getDefaultLookAndFeelName(ALcyProperties aConfiguration) {
    String default_look_and_feel = aConfiguration.getString(defaultLookAndFeelKey, null);
    // The class-prefixed key wins over the root-level key, which only serves as its default.
    default_look_and_feel = aConfiguration.getString(TLcyLookAndFeelAddOn.class.getSimpleName() + "." + defaultLookAndFeelKey, default_look_and_feel);
    // Names containing alloy or kunststoff are dropped and replaced by the system look and feel.
    if (default_look_and_feel != null && (default_look_and_feel.toLowerCase().contains("alloy") || default_look_and_feel.toLowerCase().contains("kunststoff"))) {
      default_look_and_feel = null;
    }
    if (default_look_and_feel == null) {
      default_look_and_feel = "System";
    }
    // "System" is matched case-insensitively and swapped for the platform class name, so the
    // result is compared as a class name.
    if ("System".equalsIgnoreCase(default_look_and_feel)) {
      default_look_and_feel = UIManager.getSystemLookAndFeelClassName();
    }
    return default_look_and_feel;
  }

  /**
   * Returns the name of the previously stored LookAndFeel
   *
   * @param aPreferences the application preferences
   *
   * @return the name of the previously stored LookAndFeel
   */
  private static String getStoredLookAndFeelName(ALcyProperties aPreferences) {
    // The newer key takes precedence; the old key is only read when the newer one is absent.
    String active_laf = aPreferences.getString(activeLookAndFeelAsOf7_0Key, null);
    if (active_laf == null) {
      // for backwards compatibility, read the old name
      active_laf = aPreferences.getString(activeLookAndFeelKey, null);
    }
    return active_laf;
  }

  /**
   * Returns null when the class cannot be loaded or instantiated, or is not a LookAndFeel;
   * failures are logged, not thrown.
   */
  private static LookAndFeel createLookAndFeel(String aLookAndFeelClassName) {
    LookAndFeel look_and_feel = null;
    try {
      Class look_and_feel_class = Class.forName(aLookAndFeelClassName);
      Object laf_object = look_and_feel_class.newInstance();
      if (laf_object instanceof LookAndFeel) {
        look_and_feel = (LookAndFeel) laf_object;
      } else {
        sLogger.error("Object[" + laf_object + "] is not a LookAndFeel!", TLcyLookAndFeelAddOn.class);
      }
    } catch (ClassNotFoundException exception) {
      sLogger.error(exception.getMessage(), exception);
    } catch (InstantiationException exception) {
      sLogger.error(exception.getMessage(), exception);
    } catch (IllegalAccessException exception) {
      sLogger.error(exception.getMessage(), exception);
    }
    return look_and_feel;
  }

  /**
   * The preference is only stored after UIManager accepted the look and feel, so a failed switch
   * keeps the old stored value.
   */
  private static void applyLookAndFeel(String aLookAndFeelClassName, ILcyLucyEnv aLucyEnv) {
    ALcyProperties preferences = aLucyEnv.getPreferencesManager().getCurrentUserPreferences();

    try {
      UIManager.setLookAndFeel(aLookAndFeelClassName);
      // Stores this class loader in the look and feel defaults so UI delegate classes can be
      // resolved from it.
      UIManager.getLookAndFeelDefaults().put("ClassLoader", getLookAndFeelClassLoader());
      // Set after setLookAndFeel because switching look and feel resets the defaults.
      UIManager.put("Slider.paintValue", Boolean.FALSE);
      preferences.putString(activeLookAndFeelAsOf7_0Key, aLookAndFeelClassName);

      //L&F moet manueel worden gezet.
      int top_level_component_count = aLucyEnv.getTopLevelComponentCount();
      // Existing windows keep their old UI delegates until their component trees are updated
      // explicitly.
      for (int counter = 0; counter < top_level_component_count; counter++) {
        SwingUtilities.updateComponentTreeUI(aLucyEnv.getTopLevelComponent(counter));
      }
    } catch (UnsupportedLookAndFeelException exception) {
      // An unsupported look and feel is only logged at debug level and leaves the current one
      // active.
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Exception", exception);
      }
    } catch (IllegalAccessException |
             InstantiationException |
             ClassNotFoundException exception) {
      sLogger.error(exception.getMessage(), exception);
    }
  }

  private static ClassLoader getLookAndFeelClassLoader() {
    // getClass() on a Class object yields java.lang.Class, so this returns the loader of Class
    // itself.
    return LookAndFeelActiveSettable.class.getClass().getClassLoader();
  }

  /**
   * Menu item for one installed look and feel; its active state follows UIManager rather than its
   * own setter.
   */
  private static class LookAndFeelActiveSettable extends ALcyActiveSettable {

    private final String lookAndFeelClassName;
    private boolean active = false;

    private final ILcyLucyEnv fLucyEnv;

    public LookAndFeelActiveSettable(String aName, String aLookAndFeelClassName, ILcyLucyEnv aLucyEnv) {
      super(aName);
      lookAndFeelClassName = aLookAndFeelClassName;
      fLucyEnv = aLucyEnv;
      init();
    }

    private void init() {
      // The listener only holds this settable weakly, so UIManager does not keep it alive.
      UIManager.addPropertyChangeListener(new WeakLookAndFeelListener(this));
      updateActiveState();
    }

    @Override
    public boolean isActive() {
      return active;
    }

    @Override
    public void setActive(boolean aActive) {
      // Passing false is ignored; a look and feel is only deactivated when another one becomes
      // active.
      if (aActive) {
        applyLookAndFeel(lookAndFeelClassName, fLucyEnv);
        updateActiveState();
      }
    }

    /**
     * Fires an "active" change only when the state actually flips, so repeated calls stay silent.
     */
    private void updateActiveState() {
      boolean lookAndFeelActive = UIManager.getLookAndFeel().getClass().getName().equals(
          lookAndFeelClassName);
      if (active != lookAndFeelActive) {
        Boolean old_active = active ? Boolean.TRUE : Boolean.FALSE;
        active = lookAndFeelActive;
        firePropertyChange("active", old_active,
                           active ? Boolean.TRUE : Boolean.FALSE);
      }
    }

    // Listens to look and feel changes without keeping the active settable alive.
    private static class WeakLookAndFeelListener implements PropertyChangeListener {
      private final WeakReference<LookAndFeelActiveSettable> activeSettableRef;

      public WeakLookAndFeelListener(LookAndFeelActiveSettable aSetLookAndFeelActiveSettable) {
        activeSettableRef = new WeakReference<LookAndFeelActiveSettable>(aSetLookAndFeelActiveSettable);
      }

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("lookAndFeel".equalsIgnoreCase(evt.getPropertyName())) {
          LookAndFeelActiveSettable as = activeSettableRef.get();
          // Once the settable has been collected, the listener unregisters itself on the next look
          // and feel change.
          if (as == null) {
            UIManager.removePropertyChangeListener(this);
          } else {
            as.updateActiveState();
          }
        }
      }
    }
  }
}
