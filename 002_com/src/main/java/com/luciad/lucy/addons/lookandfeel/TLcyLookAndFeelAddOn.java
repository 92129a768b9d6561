/*
 * Builds one action per installed look and feel and chooses which one to activate at plug-in time.
 * The choice uses the add-on configuration and the user preferences. activateLookAndFeel is the
 * single place that switches look and feel: it installs it, adjusts UIManager defaults, stores the
 * class name in the preferences and refreshes every top-level component. Because UIManager then
 * fires a look and feel change, all actions update their own active state through their listeners.
 */
package com.luciad.lucy.addons.lookandfeel;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.HeadlessUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Add-on that offers an action for each installed look and feel and activates the configured
 * or previously chosen look and feel.
 */
public class TLcyLookAndFeelAddOn extends ALcyAddOn {

  private static final Logger logger = LoggerFactory.getLogger(TLcyLookAndFeelAddOn.class.getName());

  public static final TLcyGroupDescriptor lookAndFeelGroup = new TLcyGroupDescriptor("LookAndFeelGroup");

  static final String defaultLookAndFeelKey = "defaultLookAndFeel";

  private static final String addMenuItemsKey = "addMenuItems";
  /**
   * The preference keys carry this prefix, so they sit apart from the keys of other add-ons.
   */
  private static final String propertyPrefix = "com.luciad.lucy.addons.lookandfeel.TLcyLookAndFeelAddOn.";
  static final String activeLookAndFeelKey = propertyPrefix + "activeLookAndFeel";
  private static final String activeLookAndFeelAsOf7_0Key = propertyPrefix + "activeLookAndFeelAsOf7_0";

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // In a headless environment there is no user interface to style, so nothing is configured or
    // activated.
    if (HeadlessUtil.isHeadless()) {
      return;
    }
    ALcyProperties properties = ConfigUtil.loadConfig(getConfigSourceName());
    boolean addMenuItems = properties.getBoolean(addMenuItemsKey, true);
    String defaultLookAndFeel = getDefaultLookAndFeelName(properties);
    // Null when the user has never chosen a look and feel, which lets the configured default win
    // below.
    String activeLookAndFeel = getActiveLookAndFeelName(aLucyEnv.getPreferencesManager().getPreferences());

    boolean activeLookAndFeelFound = false;
    UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    for (UIManager.LookAndFeelInfo lookAndFeel : lookAndFeels) {
      // the MenuItems were requested or the defaultLookAndFeel should be the active.
      boolean isDefault = lookAndFeel.getName().equals(defaultLookAndFeel) || lookAndFeel.getClassName().equals(defaultLookAndFeel);
      // Without menu items, only the action for the default look and feel is built, and it is used
      // only to activate.
      if (addMenuItems || isDefault) {
        LookAndFeelAction action = new LookAndFeelAction(lookAndFeel.getName(), lookAndFeel.getClassName(), aLucyEnv);
        if (addMenuItems) {
          // The ID is formed from the look and feel name, so each menu item gets its own
          // identifier.
          action.putValue("LuciadMapActionID", "TLcyLookAndFeelAddOn." + lookAndFeel.getName() + "ActiveSettable");
          ActionBarUtil.configureAction(action, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
        }
        // The stored preference matches by class name only, while the default also matches by
        // display name. For example, a default of "Metal" matches the entry whose name is Metal.
        if (lookAndFeel.getClassName().equals(activeLookAndFeel)) {
          activeLookAndFeelFound = true;
          action.setActive(true);
        } else if (isDefault && activeLookAndFeel == null) {
          activeLookAndFeelFound = true;
          action.setActive(true);
        }
      }
    }
    // This is reached when the stored preference names no installed look and feel, or when no
    // installed one matches the default. Without menu items, it is also reached when the stored
    // preference names a look and feel other than the default.
    if (!activeLookAndFeelFound && defaultLookAndFeel != null) {
      // The default may be a class name that is not in the installed list, so it is activated
      // directly rather than through an action.
      activateLookAndFeel(defaultLookAndFeel, aLucyEnv);
    }
  }

  /**
   * Returns a look and feel name or class name, never null. The prefixed key takes precedence over
   * the plain key. A value containing "alloy" or "kunststoff", in any case, is dropped. A missing
   * or dropped value becomes "System", which resolves to UIManager's system look and feel class
   * name.
   */
  private static String getDefaultLookAndFeelName(ALcyProperties properties) {
    String lookAndFeelName = properties.getString("TLcyLookAndFeelAddOn." + defaultLookAndFeelKey,
        properties.getString(defaultLookAndFeelKey, null));
    if (lookAndFeelName != null && (lookAndFeelName.toLowerCase().contains("alloy") || lookAndFeelName.toLowerCase().contains("kunststoff"))) {
      lookAndFeelName = null;
    }
    if (lookAndFeelName == null) {
      lookAndFeelName = "System";
    }
    if ("System".equalsIgnoreCase(lookAndFeelName)) {
      lookAndFeelName = UIManager.getSystemLookAndFeelClassName();
    }
    return lookAndFeelName;
  }

  /**
   * Reads the newer preference key first and falls back to the older key. It returns null when
   * neither key is set.
   */
  private static String getActiveLookAndFeelName(ALcyProperties aPreferences) {
    // First, try to find the active look and feel as of Lucy 7.0
    String lookAndFeelName = aPreferences.getString(activeLookAndFeelAsOf7_0Key, null);
    if (lookAndFeelName == null) {
      lookAndFeelName = aPreferences.getString(activeLookAndFeelKey, null);
    }

    return lookAndFeelName;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  private static LookAndFeel createLookAndFeel(String aLookAndFeelClassName) {
    LookAndFeel lookAndFeel = null;
    try {
      Object o = Class.forName(aLookAndFeelClassName).newInstance();
      if (o instanceof LookAndFeel) {
        lookAndFeel = (LookAndFeel) o;
      } else {
        logger.error("Object[" + o + "] is not a LookAndFeel!", TLcyLookAndFeelAddOn.class);
      }
    } catch (ClassNotFoundException ex) {
      logger.error(ex.getMessage(), ex);
    } catch (InstantiationException ex) {
      logger.error(ex.getMessage(), ex);
    } catch (IllegalAccessException ex) {
      logger.error(ex.getMessage(), ex);
    }

    return lookAndFeel;
  }

  /**
   * The steps run in a fixed order: install, adjust defaults, store the preference, then refresh
   * the components. If setLookAndFeel throws, none of the later steps run, so the preference and
   * the components stay as they were. An unsupported look and feel is only logged at debug level,
   * and other failures are logged as errors; neither is thrown back to the caller.
   */
  static void activateLookAndFeel(String aLookAndFeelClassName, final ILcyLucyEnv aLucyEnv) {
    final ALcyProperties prefs = aLucyEnv.getPreferencesManager().getPreferences();
    try {
      UIManager.setLookAndFeel(aLookAndFeelClassName);

      // Store a class loader in the look and feel defaults.
      UIManager.getLookAndFeelDefaults().put("ClassLoader", getLookAndFeelClassLoader());
      // Don't paint the values of sliders.
      UIManager.put("Slider.paintValue", Boolean.FALSE);

      prefs.putString(activeLookAndFeelAsOf7_0Key, aLookAndFeelClassName);

      // Components that already exist keep their old UI delegates until the component tree is
      // updated; this loop does that for each top-level component of the environment.
      for (int i = 0, n = aLucyEnv.getTopLevelComponentCount(); i < n; ++i) {
        SwingUtilities.updateComponentTreeUI(aLucyEnv.getTopLevelComponent(i));
      }
    } catch (UnsupportedLookAndFeelException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Exception", e);
      }
    } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
      logger.error(e.getMessage(), e);
    }
  }

  private static ClassLoader getLookAndFeelClassLoader() {
    ClassLoader classLoader = LookAndFeelAction.class.getClass().getClassLoader();
    return classLoader;
  }

}
