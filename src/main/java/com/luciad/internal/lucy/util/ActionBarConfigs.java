package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ProxyAction;
import com.luciad.internal.lucy.gui.ProxyActiveSettable;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyAddOnContainerListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyAddOnContainerEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Helper class for reading common action related configuration values,
 * and linking <code>ILcdAction</code> or <code>ILcyActiveSettable</code> instances
 * to the corresponding <code>ILcyActionBar</code> instances.
 *
 */
public class ActionBarConfigs {

  /**
   * Do not allow instantiation
   */
  private ActionBarConfigs() {
  }

  /**
   * Shared logger for the warnings about incomplete or inconsistent action configuration.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ActionBarConfigs.class.getName());

  /**
   * The key for the action bar submenu items.
   * The corresponding value is a string-array that contains the nesting of the item in its various submenus.
   * For top-level buttons, the array contains a single item (only the item name)
   * For items in a submenu, the array contains the nested menu names, followed by the item name.
   *
   * @see #getSubMenuItems(com.luciad.lucy.util.properties.ALcyProperties, String)
   */
  public static final String ITEM_KEY = "item";

  /**
   * The key for the group descriptors of the submenu items.
   * The corresponding value is a string-array that contains the group descriptors of the corresponding items.
   * The group descriptor at position <code>i</code> in the array corresponds to the item at position <code>i</code> in the item array.
   *
   * @see #getGroupDescriptors(com.luciad.lucy.util.properties.ALcyProperties, String)
   * @see #ITEM_KEY
   */
  public static final String GROUPS_KEY = "groups";

  /**
   * The key for the boolean flag that indicates if the actions should be inserted in the action bar.
   */
  public static final String INSERT_KEY = "insert";

  /**
   * The key for the active state of the action.
   */
  public static final String ACTIVE_KEY = "active";

  /**
   * The key for the short description of the action.
   */
  public static final String SHORT_DESCRIPTION_KEY = "shortDescription";

  /**
   * The key for the long description of the action.
   */
  public static final String LONG_DESCRIPTION_KEY = "longDescription";

  /**
   * The key for the small icon of the action.
   */
  public static final String SMALL_ICON_KEY = "smallIcon";

  /**
   * The key for the small selected icon for active settable actions.
   */
  public static final String SMALL_SELECTED_ICON_KEY = "smallSelectedIcon";

  /**
   * The key for the help id of the action.
   */
  public static final String HELP_ID_KEY = "helpID";

  /**
   * The key for the accelerator key of the action.
   */
  public static final String ACCELERATOR_KEY = "acceleratorKey";

  /**
   * The key for the flag that marks the action as a default action.
   */
  public static final String DEFAULT_KEY = "default";

  /**
   * The key for the showActionName flag that indicates if the action name should be shown on the corresponding button
   * of the action bar.
   */
  public static final String SHOW_ACTION_NAME_KEY = "showActionName";

  /**
   * These keys are appended to a caller's prefix, which therefore has to end with a dot.
   */
  private static final String DISPLAY_NAME = "fileTypeDescriptor.displayName";
  private static final String DEFAULT_EXTENSION = "fileTypeDescriptor.defaultExtension";
  private static final String FILTERS_KEY = "fileTypeDescriptor.filters";
  private static final String GROUP_IDS_KEY = "fileTypeDescriptor.groupIDs";

  /**
   * The "cmd" modifier in accelerator strings is rewritten to one of the two others depending on
   * the platform.
   */
  private static final String CMD_MODIFIER = "cmd";
  private static final String META_MODIFIER = "meta";
  private static final String CTRL_MODIFIER = "ctrl";

  /**
   * Applies the action related items in the configuration to the action instance.
   *
   * @param aAction        the action instance to configure
   * @param aConfiguration the configuration
   * @param aPrefix        the dot-prefix for all keys to the values of the configuration.
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static void applyActionConfig(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix) {
    applyActionProperties(aAction, aConfiguration, aPrefix);
  }

  /**
   * Applies the action related items in the configuration to the active settable instance.
   *
   * @param aActiveSettable the active settable instance to configure
   * @param aConfiguration  the configuration
   * @param aPrefix         the dot-prefix for all keys to the values of the configuration.
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static void applyActiveSettableConfig(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix) {
    applyActionProperties(aActiveSettable, aConfiguration, aPrefix);
  }

  /**
   * Applies the action related items in the configuration to the action instance, and adds the action to the action bar
   * according to the settings in the configuration.
   *
   * @param aAction          the action to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the action in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static boolean addActionToBar(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix,
                                       ILcyActionBar aActionBarSFCT) {
    return addActionToBarWithInsert(aAction, aConfiguration, aPrefix, null, aActionBarSFCT, true);
  }

  /**
   * Applies the action related items in the configuration to the action instance, and adds the action to the action bar
   * according to the settings in the configuration or to the specified submenus if there is no configuration for the submenus.
   *
   * @param aAction          the action to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the action in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static boolean addActionToBarWithSubMenus(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix,
                                                   String[] aDefaultSubMenus, ILcyActionBar aActionBarSFCT) {
    return addActionToBarWithInsert(aAction, aConfiguration, aPrefix, aDefaultSubMenus, aActionBarSFCT, true);
  }

  /**
   * Applies the action related items in the configuration to the action instance, and adds the action to the action bar
   * according to the settings in the configuration or to the specified submenus and default insert flag if there is no configuration for the submenus.
   *
   * @param aAction          the action to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @param aDefaultInsert   the default insert flag value.
   * @return                 whether an insert of the action in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static boolean addActionToBarWithInsert(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix,
                                                 String[] aDefaultSubMenus, ILcyActionBar aActionBarSFCT, boolean aDefaultInsert) {
    // Configuration is applied before insertion so that the action bar sees the configured name,
    // icons and accelerator.
    applyActionConfig(aAction, aConfiguration, aPrefix);
    return addActionToBarWithSubMenusInsert(aAction, aConfiguration, aPrefix, aDefaultSubMenus, aActionBarSFCT, aDefaultInsert);
  }

  /**
   * Applies the action related items in the configuration to the active settable instance, and adds the active settable instance to the action bar
   * according to the settings in the configuration.
   *
   * @param aActiveSettable  the active settable instance to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static boolean addActiveSettableToBar(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix,
                                               ILcyActionBar aActionBarSFCT) {
    return addActiveSettableToBarInternal(aActiveSettable, aConfiguration, aPrefix, null, null, aActionBarSFCT, true);
  }

  /**
   * Applies the action related items in the configuration to the active settable instance, and adds the active settable instance to the action bar
   * according to the settings in the configuration or to the specified submenus and deactivate flag if there is no configuration for the submenus.
   *
   * @param aActiveSettable  the active settable instance to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aDeactivatePossible whether the toggle button in the action bar can be manually be turned off
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  public static boolean addActiveSettableToBarWithDeactivate(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix,
                                                             String[] aDefaultSubMenus, boolean aDeactivatePossible, ILcyActionBar aActionBarSFCT) {
    return addActiveSettableToBarInternal(aActiveSettable, aConfiguration, aPrefix, aDefaultSubMenus, aDeactivatePossible ? Boolean.TRUE : Boolean.FALSE, aActionBarSFCT, true);
  }

  /**
   * Adds the action to the action bar according to the settings in the configuration, but does not apply the configuration to the action instance.
   *
   * @param aAction          the action to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static boolean addActionToBarNoConfig(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix,
                                               ILcyActionBar aActionBarSFCT) {
    return addItemToActionBar(aAction, aConfiguration, aPrefix, null, null, aActionBarSFCT, true);
  }

  /**
   * Adds the action to the action bar according to the settings in the configuration or to the specified submenus if there is no configuration for the submenus.
   *
   * @param aAction          the action to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static boolean addActionToBarWithSubMenusNoDeactivate(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix, String[] aDefaultSubMenus,
                                                               ILcyActionBar aActionBarSFCT) {
    return addItemToActionBar(aAction, aConfiguration, aPrefix, aDefaultSubMenus, null, aActionBarSFCT, true);
  }

  /**
   * Adds the action to the action bar according to the settings in the configuration or to the specified submenus
   * and default insert flag if there is no configuration for the submenus.
   *
   * @param aAction the action to insert
   * @param aConfiguration the configuration
   * @param aPrefix the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT the action bar in which the action should be inserted, if so configured.
   * @param aDefaultInsert   the default insert flag value.
   * @return whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static boolean addActionToBarWithSubMenusInsert(ILcdAction aAction, ALcyProperties aConfiguration, String aPrefix, String[] aDefaultSubMenus,
                                                         ILcyActionBar aActionBarSFCT, boolean aDefaultInsert) {
    return addItemToActionBar(aAction, aConfiguration, aPrefix, aDefaultSubMenus, null, aActionBarSFCT, aDefaultInsert);
  }

  /**
   * Adds the active settable instance to the action bar according to the settings in the configuration or
   * to the specified submenus if there is no configuration for the submenus.
   *
   * @param aActiveSettable  the active settable instance to insert
   * @param aConfiguration   the configuration
   * @param aPrefix          the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   the action bar in which the action should be inserted, if so configured.
   * @return                 whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static boolean addActiveSettableToBarWithSubMenus(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix, String[] aDefaultSubMenus,
                                                           ILcyActionBar aActionBarSFCT) {
    return addItemToActionBar(aActiveSettable, aConfiguration, aPrefix, aDefaultSubMenus, null, aActionBarSFCT, true);
  }

  /**
   * Adds the active settable instance to the action bar according to the settings in the configuration or
   * to the specified submenus if there is no configuration for the submenus.
   *
   * @param aActiveSettable     the active settable instance to insert
   * @param aConfiguration      the configuration
   * @param aPrefix             the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultSubMenus    an array of sub menus where the action can be inserted.
   * @param aDeactivatePossible whether the toggle button in the action bar can be manually be turned off.
   * @param aActionBarSFCT      the action bar in which the action should be inserted, if so configured.
   * @return                    whether an insert of the active settable instance in the action bar was requested
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static boolean addActiveSettableToBarNoConfig(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix, String[] aDefaultSubMenus, boolean aDeactivatePossible,
                                                       ILcyActionBar aActionBarSFCT) {
    return addItemToActionBar(aActiveSettable, aConfiguration, aPrefix, aDefaultSubMenus, aDeactivatePossible ? Boolean.TRUE : Boolean.FALSE, aActionBarSFCT, true);
  }

  /**
   * Registers the action with all action bars as defined in the configuration.
   *
   * @param aAction                  the action to register
   * @param aConfiguration           the configuration
   * @param aActionID                the ID of the action as defined in the configuration
   * @param aSuffix                  the dot-separated suffix for the definitions of the configuration.
   * @param aActionBarSFCT           sfct for {@link ILcyActionBar}
   * @param aContext                 the map component within which the actions is added. This is needed to be able to distinguish action bars in different windows
   * @param aActionBarManager        support for action bars
   * @deprecated Used {@link #addActionToBar} instead if you want to add your
   * action to a single action bar, {@link #registerAction} if you want to register that action with all possible action bars according
   * to the configuration.
   */
  @Deprecated
  public static void insertActionInConfiguredBars(ILcdAction aAction, ALcyProperties aConfiguration, String aActionID, String aSuffix,
                                                  ILcyActionBar aActionBarSFCT, Object aContext, TLcyActionBarManager aActionBarManager) {
    insertActionInConfiguredBarsWithSubMenus(aAction, aConfiguration, aActionID, aSuffix, null, aActionBarSFCT, aContext, aActionBarManager);
  }

  /**
   * Registers the action with all action bars as defined in the configuration, or with the specified submenus if there is no
   * configuration for the submenus.
   *
   * @param aAction          the action to register
   * @param aConfiguration   the configuration
   * @param aActionID        the ID of the action as defined in the configuration
   * @param aSuffix          the dot-separated suffix for the definitions of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   sfct for {@link ILcyActionBar}
   * @param aContext         the map component within which the actions is added. This is needed to be able to distinguish action bars in different windows
   * @param aActionBarManager support for action bars
   * @deprecated Used {@link #addActionToBarWithSubMenus} instead if you want to add your
   * action to a single action bar, {@link #registerAction} if you want to register that action with all possible action bars according
   * to the configuration.
   */
  @Deprecated
  public static void insertActionInConfiguredBarsWithSubMenus(ILcdAction aAction, ALcyProperties aConfiguration, String aActionID, String aSuffix, String[] aDefaultSubMenus,
                                                              ILcyActionBar aActionBarSFCT, Object aContext, TLcyActionBarManager aActionBarManager) {
    // The "LuciadMapActionID" value must be set before insertion, because the configured action
    // bar IDs are looked up through it.
    aAction.putValue("LuciadMapActionID", aActionID);

    // The action's current name is read before any configuration is applied, so it becomes the
    // item name when the configuration is incomplete.
    ensureSubMenuConfig(aConfiguration, aActionID, aSuffix, (String)aAction.getValue(Action.NAME), aDefaultSubMenus);

    // The supplied action bar is not used: the item is inserted in all configured action bars instead.
    TLcyActionBarUtil.insertInConfiguredActionBars(aAction, aContext, aActionBarManager, aConfiguration);
  }

  /**
   * Registers the active settable with all action bars as defined in the configuration.
   * <p/>
   * NOTE: This algorithm tries to get the Action Bar IDs from the action key "LuciadMapActionID" and
   * from the configuration file. The action key "LuciadMapActionID" has to be known at this time.
   *
   * @param aActiveSettable the active settable
   * @param aConfiguration  the configuration
   * @param aActionID       the id of the action as defined in the configuration
   * @param aSuffix         the dot-separated suffix for the definitions of the configuration.
   * @param aActionBarSFCT  sfct for {@link ILcyActionBar}
   * @param aContext        the map component within which the actions is added. This is needed to be able to distinguish action bars in different windows
   * @param aActionBarManager support for action bars
   * @deprecated Used {@link #addActiveSettableToBar} instead if you want to add your
   * action to a single action bar, {@link #registerActiveSettable} if you want to register that action with all possible action bars according
   * to the configuration.
   */
  @Deprecated
  public static void insertActiveSettableInConfiguredBars(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aActionID, String aSuffix,
                                                          ILcyActionBar aActionBarSFCT, Object aContext, TLcyActionBarManager aActionBarManager) {
    insertActiveSettableInConfiguredBarsDeactivate(aActiveSettable, aConfiguration, aActionID, aSuffix, null, true, aActionBarSFCT, aContext, aActionBarManager);
  }

  /**
   * Registers the action with all action bars as defined in the configuration, or with the specified submenus if there is no
   * configuration for the submenus.
   * <p/>
   * NOTE: This algorithm tries to retrieve the Action Bar IDs from the action key "LuciadMapActionID" and
   * from the configuration file. The action key "LuciadMapActionID" has to be known at this time.
   *
   * @param aActiveSettable  the active settable
   * @param aConfiguration   the configuration
   * @param aActionID        the id of the action as defined in the configuration
   * @param aSuffix          the dot-separated suffix for the definitions of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   sfct for {@link ILcyActionBar}
   * @param aContext         the map component within which the action is added. This is needed to be able to distinguish action bars in different windows
   * @param aActionBarManager support for action bars
   * @deprecated Used {@link #addActiveSettableToBarWithSubMenus} instead if you want to add your
   * action to a single action bar, {@link #registerActiveSettable} if you want to register that action with all possible action bars according
   * to the configuration.
   */
  @Deprecated
  public static void insertActiveSettableInConfiguredBarsWithSubMenus(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aActionID, String aSuffix,
                                                                      String[] aDefaultSubMenus, ILcyActionBar aActionBarSFCT, Object aContext, TLcyActionBarManager aActionBarManager) {
    insertActiveSettableInConfiguredBarsDeactivate(aActiveSettable, aConfiguration, aActionID, aSuffix, aDefaultSubMenus, true, aActionBarSFCT, aContext, aActionBarManager);
  }

  /**
   * Returns the sub menu items associated with the action, where the prefix string is
   * prepended to the value key.
   *
   * @param aConfiguration  The configuration used to propagate values
   * @param aPrefix         prefix that is added for every key to read the configuration
   * @return                the sub menu items
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static String[] getSubMenuItems(ALcyProperties aConfiguration, String aPrefix) {
    // Entries are trimmed and translated, and empty entries become null.
    return translateArray(aConfiguration.getStringArray(aPrefix + ITEM_KEY, null));
  }

  /**
   * Returns an array of <code>TLcyGroupDescriptor</code> instances for the action, based on the
   * <code>aPrefix+GROUPS_KEY</code> definitions in the supplied configuration.
   * This array defines the groups to which the action belongs, and it is used together with its sibling
   * method <code>getSubMenuItems(ALcyProperties, String)</code>.
   *
   * @param aConfiguration  The configuration used to propagate values
   * @param aPrefix         prefix that is added for every key to read the configuration
   * @return                the group descriptors
   * @see #getSubMenuItems(com.luciad.lucy.util.properties.ALcyProperties, String)
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   */
  public static TLcyGroupDescriptor[] getGroupDescriptors(ALcyProperties aConfiguration, String aPrefix) {
    // Unlike the item array, the group names are not translated.
    String[] groups = aConfiguration.getStringArray(aPrefix + GROUPS_KEY, null);
    // An absent or empty group array yields null rather than an empty array.
    if (groups == null || groups.length == 0) {
      return null;
    }
    TLcyGroupDescriptor[] group_descriptors = new TLcyGroupDescriptor[groups.length];
    for (int index = 0; index < group_descriptors.length; index++) {
      group_descriptors[index] = new TLcyGroupDescriptor(groups[index]);
    }
    return group_descriptors;
  }

  private static boolean addActiveSettableToBarInternal(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aPrefix,
                                                        String[] aDefaultSubMenus, Boolean aDeactivatePossible, ILcyActionBar aActionBarSFCT,
                                                        boolean aDefaultInsert) {
    applyActiveSettableConfig(aActiveSettable, aConfiguration, aPrefix);
    return addItemToActionBar(aActiveSettable, aConfiguration, aPrefix, aDefaultSubMenus, aDeactivatePossible, aActionBarSFCT, aDefaultInsert);
  }

  /**
   * Registers the active settable with all action bars as defined in the configuration, or with the specified submenus if there is no
   * configuration for the submenus.
   * <p/>
   * NOTE: This algorithm tries to get the Action Bar IDs from the action key "LuciadMapActionID" and
   * from the configuration file. The action key "LuciadMapActionID" has to be known at this time.
   *
   * @param aActiveSettable  the active settable
   * @param aConfiguration   the configuration
   * @param aActionID        the id of the action as defined in the configuration
   * @param aSuffix          the dot-separated suffix for the definitions of the configuration.
   * @param aDefaultSubMenus an array of sub menus where the action can be inserted.
   * @param aActionBarSFCT   sfct for {@link ILcyActionBar}
   * @param aContext         the map component within which the action is added. This is needed to be able to distinguish action bars in different windows
   * @param aActionBarManager support for action bars
   * @param aDeactivatePossible whether the button should be toggled when pressed for the second time
   * @deprecated Used {@link #addActiveSettableToBarWithSubMenus} instead if you want to add your
   * action to a single action bar, {@link #registerActiveSettable} if you want to register that action with all possible action bars according
   * to the configuration.
   */
  @Deprecated
  public static void insertActiveSettableInConfiguredBarsDeactivate(ILcyActiveSettable aActiveSettable, ALcyProperties aConfiguration, String aActionID, String aSuffix,
                                                                    String[] aDefaultSubMenus, boolean aDeactivatePossible, ILcyActionBar aActionBarSFCT,
                                                                    Object aContext, TLcyActionBarManager aActionBarManager) {
    // Here the submenu configuration is repaired before the ID is stored, unlike the action
    // variant; both happen before insertion, which is what matters.
    ensureSubMenuConfig(aConfiguration, aActionID, aSuffix, (String)aActiveSettable.getValue(Action.NAME), aDefaultSubMenus);

    //add the LuciadMapActionID key, so that we can get the configured action bar ids
    aActiveSettable.putValue("LuciadMapActionID", aActionID);

    // The supplied action bar is not used: the item is inserted in all configured action bars instead.
    TLcyActionBarUtil.insertInConfiguredActionBars(aActiveSettable, aContext, aActionBarManager, aConfiguration, aDeactivatePossible);
  }

  private static void ensureSubMenuConfig(ALcyProperties aConfiguration, String aActionID, String aSuffix, String aActionName, String[] aDefaultSubmenus) {
    // The suffix is concatenated straight between the action ID and the key names, so it must
    // start and end with a dot. Example: ID "myAction" with suffix ".menuBar." reads
    // "myAction.menuBar.item". A suffix without dots is only logged, and the malformed keys are
    // still used.
    if (!aSuffix.startsWith(".") || !aSuffix.endsWith(".")) {
      sLogger.warn("Found suspicious suffix that doesn't start and end with a dot for action " + aActionID + " and suffix " + aSuffix);
    }

    String[] configuredSubMenus = translateArray(aConfiguration.getStringArray(aActionID + aSuffix + ITEM_KEY, null));
    // When the configuration lacks an item array, one is built from the default submenus plus the
    // action name and written back into the configuration, because the configured action bars read
    // their placement from it.
    if (configuredSubMenus == null || configuredSubMenus.length == 0) {
      // Unless the configuration disables insertion, fix the configuration with the
      // (probably incomplete) default submenus provided by the invoker.
      if (aConfiguration.getBoolean(aActionID + aSuffix + INSERT_KEY, true)) {
        sLogger.warn("Incomplete addon configuration -- could not find configuration for " + aActionID + aSuffix);
        // Without default submenus the built array holds only the action name, which places the
        // item at the top level. Example: defaults ["Map", "Tools"] and name "Zoom" give ["Map",
        // "Tools", "Zoom"].
        String[] defaultSubmenus = aDefaultSubmenus != null ? aDefaultSubmenus : new String[0];
        // Append the action name to the default submenus
        configuredSubMenus = new String[defaultSubmenus.length + 1];
        System.arraycopy(defaultSubmenus, 0, configuredSubMenus, 0, defaultSubmenus.length);
        configuredSubMenus[defaultSubmenus.length] = aActionName;

        //Update the configuration object, insert submenus when available
        aConfiguration.putStringArray(aActionID + aSuffix + ITEM_KEY, configuredSubMenus);
      }
    }
  }

  /**
   * Applies the action related items in the configuration to the action instance (ILcdAction or ILcyActiveSettable).
   *
   * @param aAction        the action instance to configure
   * @param aConfiguration the configuration
   * @param aPrefix        the dot-prefix for all keys to the values of the configuration.
   * @see #ITEM_KEY
   * @see #GROUPS_KEY
   * @see #ACCELERATOR_KEY
   * @see #ACTIVE_KEY
   * @see #DEFAULT_KEY
   * @see #HELP_ID_KEY
   * @see #LONG_DESCRIPTION_KEY
   * @see #SMALL_ICON_KEY
   * @see #SHORT_DESCRIPTION_KEY
   * @see #SMALL_SELECTED_ICON_KEY
   */
  private static void applyActionProperties(Object aAction, ALcyProperties aConfiguration, String aPrefix) {
    // This method applies the configured addon information to the supplied menubar menu or toolbar button
    // most of the configurable items are shared by these two classes

    String[] items = translateArray(aConfiguration.getStringArray(aPrefix + ITEM_KEY, null));
    // The action name is the last entry of the translated item array, i.e. the item after its
    // submenus; without an item configuration the existing name is kept because null is never
    // removed here.
    String name = items == null || items.length == 0 ? null : items[items.length - 1];
    putActionValue(Action.NAME, name, aAction, false);
    // Removal on null only happens when the key is present, so a key configured with an empty
    // value clears a previously set description, while an absent key keeps it.
    putActionValue(Action.SHORT_DESCRIPTION, translate(aConfiguration.getString(aPrefix + SHORT_DESCRIPTION_KEY, null)), aAction, aConfiguration.containsKey(aPrefix + SHORT_DESCRIPTION_KEY));
    putActionValue(Action.LONG_DESCRIPTION, translate(aConfiguration.getString(aPrefix + LONG_DESCRIPTION_KEY, null)), aAction, aConfiguration.containsKey(aPrefix + LONG_DESCRIPTION_KEY));
    putActionValue("HelpID", aConfiguration.getString(aPrefix + HELP_ID_KEY, null), aAction, aConfiguration.containsKey(aPrefix + HELP_ID_KEY));
    // getBoolean yields a non-null Boolean, so "Default" is always written, as false when the key
    // is missing.
    putActionValue("Default", aConfiguration.getBoolean(aPrefix + DEFAULT_KEY, false), aAction, aConfiguration.containsKey(aPrefix + DEFAULT_KEY));

    //for the accelerator key: replace modifier 'cmd' by 'meta' or 'ctrl', depending on whether we're on a Mac or not.
    String acc_key = aConfiguration.getString(aPrefix + ACCELERATOR_KEY, null);
    if (acc_key != null) {
      // The plain substring replace changes every occurrence of "cmd" anywhere in the string.
      // Example: "cmd S" becomes "meta S" on macOS and "ctrl S" elsewhere.
      if (acc_key.contains(CMD_MODIFIER)) {
        if (TLcdSystemPropertiesUtil.isMacOS()) {
          acc_key = acc_key.replace(CMD_MODIFIER, META_MODIFIER);
        }
        else {
          acc_key = acc_key.replace(CMD_MODIFIER, CTRL_MODIFIER);
        }
      }
      // KeyStroke.getKeyStroke returns null for a string it cannot parse; because the key is
      // present, that null then removes any previous accelerator.
      putActionValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(acc_key), aAction, aConfiguration.containsKey(aPrefix + ACCELERATOR_KEY));
    }

    applySmallIcon(aConfiguration.getString(aPrefix + SMALL_ICON_KEY, null), aAction, aConfiguration.containsKey(aPrefix + SMALL_ICON_KEY));

    // we add the active state and a small selected icon if applicable.
    if (aAction instanceof ILcyActiveSettable) {
      applyActiveState(aConfiguration.getString(aPrefix + ACTIVE_KEY, null), (ILcyActiveSettable) aAction);
      applySmallSelectedIcon(aConfiguration.getString(aPrefix + SMALL_SELECTED_ICON_KEY, null), (ILcyActiveSettable) aAction, aConfiguration.containsKey(aPrefix + SMALL_SELECTED_ICON_KEY));
    }

    // Unlike the other flags this reads a nullable Boolean, so an absent key leaves
    // "ShowActionName" unset instead of writing false.
    putActionValue("ShowActionName", aConfiguration.get(aPrefix + SHOW_ACTION_NAME_KEY, null, Boolean.class), aAction, aConfiguration.containsKey(aPrefix + SHOW_ACTION_NAME_KEY));
  }

  private static boolean addItemToActionBar(Object aAction, ALcyProperties aConfiguration, String aPrefix,
                                            String[] aDefaultSubMenus, Boolean aDeactivatePossible,
                                            ILcyActionBar aActionBarSFCT,
                                            boolean aDefaultInsert) {
    // Now apply the sub menu configuration (insertion in the GUI)
    boolean insert = aConfiguration.getBoolean(aPrefix + INSERT_KEY, aDefaultInsert);
    TLcyGroupDescriptor group_descriptor = null;
    String[] sub_menus = aDefaultSubMenus;
    TLcyGroupDescriptor[] sub_menu_group_descriptors = null;
    // The item array holds submenu names followed by the item name, so all but the last entry
    // become the submenu path. Example: ["File", "Export", "PNG"] gives submenus ["File",
    // "Export"] with "PNG" as the item name. A non-empty configured array always replaces
    // aDefaultSubMenus, even when insertion is off.
    String[] items = translateArray(aConfiguration.getStringArray(aPrefix + ITEM_KEY, null));
    if (items != null && items.length != 0) {
      // A single-entry array gives an empty submenu path, which places the item at the top level
      // rather than under aDefaultSubMenus.
      sub_menus = new String[items.length - 1];
      System.arraycopy(items, 0, sub_menus, 0, items.length - 1);
    }
    if (insert) {
      String[] groups = aConfiguration.getStringArray(aPrefix + GROUPS_KEY, null);
      if (groups != null && groups.length != 0) {
        if (items != null) {
          // A length mismatch is only logged; the groups are still split by their own length, so
          // the submenu group count can differ from the submenu count passed on to the action bar.
          if (groups.length != items.length) {
            sLogger.warn("insertActionInActionBarSFCT: The amount of items[" + aConfiguration.getString(aPrefix + ITEM_KEY, null) +
                         "] does not match the amount of groups[" + aConfiguration.getString(aPrefix + GROUPS_KEY, null) + "].");
          }
        }
        // The last group belongs to the item itself and the earlier groups to the submenus,
        // matching the layout of the item array. Example: groups ["FileGroup", "ExportGroup",
        // "ImageGroup"] makes "ImageGroup" the item group and the first two the submenu groups.
        group_descriptor = new TLcyGroupDescriptor(groups[groups.length - 1]);
        sub_menu_group_descriptors = new TLcyGroupDescriptor[groups.length - 1];
        for (int index = 0; index < sub_menu_group_descriptors.length; index++) {
          sub_menu_group_descriptors[index] = new TLcyGroupDescriptor(groups[index]);
        }
      }
    }
    // The return value reports whether insertion was requested, not whether it happened: with a
    // null action bar the result can be true while nothing is inserted.
    if (insert && aActionBarSFCT != null) {
      if (aAction instanceof ILcdAction) {
        aActionBarSFCT.insertAction((ILcdAction) aAction, group_descriptor, sub_menus, sub_menu_group_descriptors);
      } else if (aDeactivatePossible != null) {
        aActionBarSFCT.insertActiveSettable((ILcyActiveSettable) aAction, group_descriptor, sub_menus, sub_menu_group_descriptors, aDeactivatePossible);
      } else {
        aActionBarSFCT.insertActiveSettable((ILcyActiveSettable) aAction, group_descriptor, sub_menus, sub_menu_group_descriptors);
      }
    }

    return insert;
  }

  private static void applySmallIcon(String aIconFileName, Object aActionSFCT, boolean aRemoveIfNull) {
    if (aIconFileName != null) {
      // An empty file name clears the icon explicitly, which lets a configuration remove an icon
      // set in code.
      if (aIconFileName.isEmpty()) {
        removeActionValue(Action.SMALL_ICON, aActionSFCT);
      } else {
        ILcdIcon icon = TLcdIconFactory.create(aIconFileName);
        // Lucy actions and active settables keep the ILcdIcon itself; any other target is treated
        // as a Swing action and gets the icon wrapped in a TLcdSWIcon.
        if (aActionSFCT instanceof ILcdAction || aActionSFCT instanceof ILcyActiveSettable) {
          putActionValue(Action.SMALL_ICON, icon, aActionSFCT, false);
        } else {
          putActionValue(Action.SMALL_ICON, new TLcdSWIcon(icon), aActionSFCT, false);
        }
      }
    } else if (aRemoveIfNull) {
      removeActionValue(Action.SMALL_ICON, aActionSFCT);
    }
  }

  private static void applySmallSelectedIcon(String aIconFileName, ILcyActiveSettable aActiveSettableSFCT, boolean aRemoveIfNull) {
    if (aIconFileName != null) {
      if (aIconFileName.isEmpty()) {
        removeActionValue("SmallSelectedIcon", aActiveSettableSFCT);
      } else {
        ILcdIcon icon = TLcdIconFactory.create(aIconFileName);
        putActionValue("SmallSelectedIcon", icon, aActiveSettableSFCT, false);
      }
    } else if (aRemoveIfNull) {
      removeActionValue("SmallSelectedIcon", aActiveSettableSFCT);
    }
  }

  private static void applyActiveState(String aActive, ILcyActiveSettable aActiveSettable) {
    if (aActive != null && aActiveSettable != null) {
      // Boolean.valueOf is true only for "true" in any case; every other non-null string means
      // inactive. setActive is called only when the state differs, to avoid needless change
      // notifications.
      boolean active = Boolean.valueOf(aActive).booleanValue();
      if (aActiveSettable.isActive() != active) {
        aActiveSettable.setActive(active);
      }
    }
  }

  private static void putActionValue(String aKey, Object aValue, Object aActionSFCT, boolean aRemoveOnNullValue) {
    // A null key or null value never writes anything; a null value only clears the entry when
    // aRemoveOnNullValue is set.
    if (aKey != null && aValue != null) {
      // ILcdAction is tested before Action, and anything that is neither is cast to
      // ILcyActiveSettable, so other target types fail with a ClassCastException.
      if (aActionSFCT instanceof  ILcdAction) {
        ((ILcdAction) aActionSFCT).putValue(aKey, aValue);
      } else if (aActionSFCT instanceof Action) {
        ((Action) aActionSFCT).putValue(aKey, aValue);
      } else {
        ((ILcyActiveSettable) aActionSFCT).putValue(aKey, aValue);
      }
    } else if (aValue == null && aRemoveOnNullValue) {
      // Sometimes, we want to explicitly reset the null value to overwrite any previous settings
      removeActionValue(aKey, aActionSFCT);
    }
  }

  private static void removeActionValue(String aKey, Object aActionSFCT) {
    if (aKey != null) {
      if (aActionSFCT instanceof  ILcdAction) {
        ((ILcdAction) aActionSFCT).putValue(aKey, null);
      } else if (aActionSFCT instanceof Action) {
        ((Action) aActionSFCT).putValue(aKey, null);
      } else {
        ((ILcyActiveSettable) aActionSFCT).putValue(aKey, null);
      }
    }
  }

  /**
   * Returns the translation of the supplied string, or <code>null</code> if the string is <code>null</code> or empty.
   */
  private static String translate(String aUnInternationalizedString) {
    // Empty strings map to null rather than being translated, so callers can treat empty and
    // absent the same way.
    if (aUnInternationalizedString == null || aUnInternationalizedString.equals("")) {
      return null;
    }

    return TLcyLang.getString(aUnInternationalizedString);
  }

  /**
   * Returns of an array of translated strings.
   *
   * @param aSubMenus the array of items
   */
  private static String[] translateArray(String[] aSubMenus) {
    if (aSubMenus == null) {
      return null;
    }

    // The array is trimmed and translated in place, so the array returned by the configuration is
    // modified and the same instance is returned; null entries are left as they are.
    for (int index = 0; index < aSubMenus.length; index++) {
      if (aSubMenus[index] != null) {
        aSubMenus[index] = translate(aSubMenus[index].trim());
      }
    }

    return aSubMenus;
  }

  /**
   * Retrieve an add-on by its classname, and invoke the connector with the findings.
   * The latter is done immediately when the add-on is currently present, or
   * somewhere in the future when (the asked add-on/the first of its
   * class) is added to the Lucy environment.
   */
  public static void addOnWhenAvailable(String aAddOnClassName, ILcyLucyEnv aLucyEnv, AddOnConnector aAddOnConnector) {
    // retrieve the add-on;  when present, connect it,
    ALcyAddOn add_on = aLucyEnv.retrieveAddOnByClassName(aAddOnClassName);
    if (add_on != null) {
      aAddOnConnector.connect(add_on);
    } else {
      aLucyEnv.addAddOnContainerListener(new ILcyAddOnContainerListener() {

        public void addOnContainerChanged(TLcyAddOnContainerEvent aEvent) {
          // an add-on was added
          if (aEvent.getID() == TLcyAddOnContainerEvent.ADDON_ADDED) {
            ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClassName(aAddOnClassName);
            if (addOn != null) {
              aAddOnConnector.connect(addOn);
              // The listener removes itself after the first successful connect, so the connector
              // runs at most once through this path.
              aLucyEnv.removeAddOnContainerListener(this);
            }
          }
        }
      });
    }
  }

  /**
   * retrieve from the configuration file the information to create a FileTypeDescriptor object.
   * If any value is not available it contains the value passed in as an additional parameter
   *
   * @param aConfiguration                             configurator object from which the data is read
   * @param aPropertyPrefix                            prefix string that is added for every key to read the configuration
   * @param aDefaultUntranslatedDisplayName            value returned whenever the corresponding key is not contained in the descriptor
   * @param aDefaultFileTypeDescriptorFilters          value returned whenever the corresponding key is not contained in the descriptor
   * @param aDefaultFileTypeDescriptorDefaultExtension value returned whenever the corresponding key is not contained in the descriptor
   */
  public static ALcyFileTypeDescriptor createFileTypeDescriptor(
      ALcyProperties aConfiguration, String aPropertyPrefix,
      String aDefaultUntranslatedDisplayName, String[] aDefaultFileTypeDescriptorFilters,
      String aDefaultFileTypeDescriptorDefaultExtension) {
    String display_name =
        getDisplayNameProperty(aConfiguration, aPropertyPrefix,
                               aDefaultUntranslatedDisplayName);
    String[] extensions =
        getFiltersProperty(aConfiguration, aPropertyPrefix,
                           aDefaultFileTypeDescriptorFilters);
    String default_ext =
        getDefaultExtensionProperty(aConfiguration, aPropertyPrefix,
                                    aDefaultFileTypeDescriptorDefaultExtension);
    // A descriptor is only omitted when all three values are missing; otherwise a null display
    // name or null filters are passed on as they are.
    if ((display_name == null) && (extensions == null) && (default_ext == null)) {
      return null;
    } else {
      return new TLcyFilterFileTypeDescriptor(TLcyLang.getString(display_name), extensions, default_ext);
    }
  }

  /**
   * retrieve the fileTypeDescriptor.displayName property
   *
   * @param aConfiguration the configuration
   * @param aPropertyPrefix the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultValue the default value
   * @see #DISPLAY_NAME
   */
  public static String getDisplayNameProperty(ALcyProperties aConfiguration,
                                              String aPropertyPrefix,
                                              String aDefaultValue) {
    return aConfiguration.getString(aPropertyPrefix + DISPLAY_NAME, aDefaultValue);
  }

  /**
   * retrieve the fileTypeDescriptor.defaultExtension property
   *
   * @param aConfiguration the configuration
   * @param aPropertyPrefix the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultValue the default value
   * @see #DEFAULT_EXTENSION
   */
  public static String getDefaultExtensionProperty(ALcyProperties aConfiguration,
                                                   String aPropertyPrefix,
                                                   String aDefaultValue) {
    return aConfiguration.getString(aPropertyPrefix + DEFAULT_EXTENSION, aDefaultValue);
  }

  /**
   * retrieve the fileTypeDescriptor.filters property
   *
   * @param aConfiguration the configuration
   * @param aPropertyPrefix the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultValue the default value
   * @see #FILTERS_KEY
   */
  public static String[] getFiltersProperty(ALcyProperties aConfiguration,
                                            String aPropertyPrefix,
                                            String[] aDefaultValue) {
    return aConfiguration.getStringArray(aPropertyPrefix + FILTERS_KEY, aDefaultValue);
  }

  /**
   * retrieve the fileTypeDescriptor.groupIDs property
   *
   * @param aConfiguration the configuration
   * @param aPropertyPrefix the dot-prefix for all keys to the values of the configuration.
   * @param aDefaultValue the default value
   * @see #GROUP_IDS_KEY
   */
  public static String[] getGroupIDsProperty(ALcyProperties aConfiguration,
                                             String aPropertyPrefix,
                                             String[] aDefaultValue) {
    return aConfiguration.getStringArray(aPropertyPrefix + GROUP_IDS_KEY, aDefaultValue);
  }

  /**
   * Look for a group descriptor that has the supplied ID.
   *
   * @param aLucyEnv the lucy environment
   * @param aGroupID The translated group ID; it is not translated during the execution of this method!
   * @return         either the found descriptor, or null if no such could be found
   */
  private static ALcyFileTypeDescriptor findGroupDescriptor(ILcyLucyEnv aLucyEnv, String aGroupID) {
    // Groups are matched on display name, so the ID must already be translated, as the callers do
    // with TLcyLang.
    TLcyCompositeFileTypeDescriptor comp = aLucyEnv.getDataFormatManager().getCompositeFileTypeDescriptorGroup();
    ALcyFileTypeDescriptor group;
    int c = comp.getFileTypeDescriptorCount();
    for (int i = 0; i < c; i++) {
      // Null entries in the composite are skipped; the first group with an equal display name
      // wins.
      if (((group = comp.getFileTypeDescriptor(i)) != null) && (group.getDisplayName().equals(aGroupID))) {
        return group;
      }
    }
    return null;
  }

  /**
   * Add a single file type descriptor to a series of groups.
   *
   * @param aLucyEnv the lucy environment
   * @param aType    A file type descriptor.  If <code>null</code>, the method does nothing.
   * @param aGroups  an array of file type descriptor group IDs (<code>String</code>s) to which the
   *                 type should be added
   */
  public static void addTypeToGroups(ILcyLucyEnv aLucyEnv, ALcyFileTypeDescriptor aType, String[] aGroups) {
    if (null != aType) {
      addTypesToGroups(aLucyEnv, new ALcyFileTypeDescriptor[] {aType}, aGroups);
    }
  }

  /**
   * Add multiple file type descriptors to a series of groups.
   *
   * @param aLucyEnv the lucy environment
   * @param aTypes   An array of file type descriptors.  Each is added to each of the groups in
   *                 <code>aGroups</code>.
   * @param aGroups  An array of file type descriptor group IDs (<code>String</code>s) to which the
   *                 types should be added
   */
  public static void addTypesToGroups(ILcyLucyEnv aLucyEnv, ALcyFileTypeDescriptor[] aTypes, String[] aGroups) {
    // A null group array does nothing, which also makes a missing groupIDs property a no-op.
    if (null != aGroups) {
      int c = aGroups.length;
      String display_name;
      ALcyFileTypeDescriptor group;
      for (int i = 0; i < c; i++) {
        if (aGroups[i] != null) {
          // The group ID is translated before lookup and creation, so groups are keyed by their
          // translated display name.
          display_name = TLcyLang.getString(aGroups[i]);
          // A missing group is created and added to the top-level composite, so later calls with
          // the same ID reuse it.
          if ((group = findGroupDescriptor(aLucyEnv, display_name)) == null) {
            aLucyEnv.getDataFormatManager().getCompositeFileTypeDescriptorGroup().addFileTypeDescriptor(group = new TLcyCompositeFileTypeDescriptor(display_name));
          }
          // A found group that is not a composite cannot hold children, so the types are silently
          // not added to it.
          if (group instanceof TLcyCompositeFileTypeDescriptor) {
            // aTypes must be non-null whenever aGroups holds a non-null entry, since its length is
            // read here.
            for (int d = aTypes.length, j = 0; j < d; j++) {
              ((TLcyCompositeFileTypeDescriptor) group).addFileTypeDescriptor(aTypes[j]);
            }
          }
        }
      }
    }
  }

  /**
   * Add multiple file type descriptors to their relevant groups,
   * which are defined in a configuration.
   *
   * @param aLucyEnv        the lucy environment
   * @param aConfiguration  The configuration.
   * @param aPropertyPrefix prefix string that is added for every key to read the configuration
   * @param aDescriptorList An array of file type descriptors.  Each is added to each of the groups
   *                        defined for it in the configuration.
   */
  public static void addTypesToGroupsFromProperties(ILcyLucyEnv aLucyEnv,
                                                    ALcyProperties aConfiguration,
                                                    String aPropertyPrefix,
                                                    ALcyFileTypeDescriptor[] aDescriptorList) {
    String[] groups = getGroupIDsProperty(aConfiguration, aPropertyPrefix, null);
    addTypesToGroups(aLucyEnv, aDescriptorList, groups);
  }

  /**
   * Registers the action with all possible action bars according to the configuration settings for this action.
   * Does not modify any action properties according to the configuration settings.
   *
   * If the action should be inserted into only one action bar, prefer not to use this method, and instead use the
   * {@link #addActionToBar} method.
   *
   * <b>Important:</b> make sure that the configuration of the action (including insert and groups) was completed
   * using one of the action configurator methods prior to calling this method.
   *
   * @param aID                      the ID to use for this action
   * @param aAction                  the action
   * @param aContext                 the map component within which the actions is added. This is needed to be able to
   *                                 distinguish action bars in different windows
   * @param aExcludedMenus           a list of menu item paths that should not be inserted, relative to the action bar
   *                                 as identified by aID
   * @param aConfiguration           the configuration
   * @param aActionBarManager        support for action bars
   */
  public static void registerAction(String aID, ILcdAction aAction, Object aContext, String[] aExcludedMenus,
                                    ALcyProperties aConfiguration, TLcyActionBarManager aActionBarManager) {
    // A null action is ignored, so callers may pass the result of an optional lookup.
    if(aAction == null) {
      return;
    }
    aAction.putValue("LuciadMapActionID", aID);
    // The configuration is viewed through a filter that hides the excluded menu keys, so those
    // placements are skipped without changing the original properties.
    TLcyActionBarUtil.insertInConfiguredActionBars(aAction, aContext, aActionBarManager, filterProperties(aConfiguration, aID, aExcludedMenus));
  }

  /**
   * Registers the active settable with all possible action bars according to the configuration settings for this
   * active settable.
   * Does not modify any active settable properties according to the configuration settings.
   *
   * If the active settable should be inserted into only one action bar, prefer not to use this method, and instead use the
   * {@link #addActiveSettableToBar} method.
   *
   * <b>Important:</b> make sure that the configuration of the active settable (including insert and groups) was
   * completed using one of the active settable configurator methods prior to calling this method.
   *
   * @param aID                  the ID to use for this active settable
   * @param aMapComponentSFCT    the map component
   * @param aActiveSettable      the active settable
   * @param aExcludedMenus       a list of menu item paths that should not be inserted, relative to the action bar
   *                             as identified by aID
   * @param aConfiguration       the configuration
   * @param aActionBarManager    support for action bars
   */
  public static void registerActiveSettable(String aID, ILcyActiveSettable aActiveSettable,
                                            ILcyMapComponent aMapComponentSFCT, String[] aExcludedMenus,
                                            ALcyProperties aConfiguration, TLcyActionBarManager aActionBarManager) {
    registerActiveSettableWithDeactivate(aID, aActiveSettable, aMapComponentSFCT, aExcludedMenus, aConfiguration, aActionBarManager, true);
  }

  /**
   * Registers the active settable with all possible action bars according to the configuration settings for this
   * active settable.
   * Does not modify any active settable properties according to the configuration settings.
   *
   * If the active settable should be inserted into only one action bar, prefer not to use this method, and instead use the
   * {@link #addActiveSettableToBarWithDeactivate} method.
   *
   * <b>Important:</b> make sure that the configuration of the active settable (including insert and groups) was
   * completed using one of the active settable configurator methods prior to calling this method.
   *
   * @param aID                  the ID to use for this active settable
   * @param aMapComponentSFCT    the map component
   * @param aActiveSettable      the active settable
   * @param aExcludedMenus       a list of menu item paths that should not be inserted, relative to the action bar
   *                             as identified by aID
   * @param aConfiguration       the configuration
   * @param aActionBarManager    support for action bars
   * @param aDeactivatePossible whether the button should be toggled when pressed for the second time
   */
  public static void registerActiveSettableWithDeactivate(String aID, ILcyActiveSettable aActiveSettable,
                                            ILcyMapComponent aMapComponentSFCT, String[] aExcludedMenus,
                                            ALcyProperties aConfiguration, TLcyActionBarManager aActionBarManager,
                                            boolean aDeactivatePossible) {
    if(aActiveSettable == null) {
      return;
    }
    aActiveSettable.putValue("LuciadMapActionID", aID);
    TLcyActionBarUtil.insertInConfiguredActionBars(aActiveSettable, aMapComponentSFCT, aActionBarManager, filterProperties(aConfiguration, aID, aExcludedMenus), aDeactivatePossible);
  }

  /**
   * <b>NOTE:</b> don't use this method to put your own actions in the actionbar, but to search for someone else's actions in it
   *
   * Searches the <code>ILcyActionBar</code> for an action that is the same class as, or a sub class of
   * <code>aActionClass</code>.
   *
   * @param aActionClass the action class
   * @param aActionBar     the action bar
   * @return The first item (unwrapped from its proxy, if any) that is the same class as, or a sub class of
   * <code>aActionClass</code>, or <code>null</code> if no item is of that class.
   * @deprecated find the returned object's type yourself using instanceof, and use an appropriate method for the task you want to perform
   */
  @Deprecated
  public static <T> T findActionItem(Class<T> aActionClass, ILcyActionBar aActionBar) {
    Object actionItem;
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      actionItem = aActionBar.getActionBarItem(i);
      // Items are unwrapped first so that matching is done on the delegate rather than on its
      // proxy.
      actionItem = unwrapActionItem(actionItem);
      if (aActionClass.isInstance(actionItem)) return aActionClass.cast(actionItem);
    }
    return null;
  }

  @Deprecated
  public static Collection findActionItems(Class aActionClass, ILcyActionBar aActionBar) {
    ArrayList actions = new ArrayList();
    Object actionItem;
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      actionItem = aActionBar.getActionBarItem(i);
      actionItem = unwrapActionItem(actionItem);
      if (aActionClass.isInstance(actionItem)) actions.add(actionItem);
    }
    return actions;
  }

  private static Object unwrapActionItem(Object aActionItem) {
    // Only one level of proxy is unwrapped; other items are returned unchanged.
    if (aActionItem instanceof ProxyAction) {
      aActionItem = ((ProxyAction)aActionItem).getDelegate();
    } else if (aActionItem instanceof ProxyActiveSettable) {
      aActionItem = ((ProxyActiveSettable)aActionItem).getDelegate();
    }
    return aActionItem;
  }

  /**
   * Finds the specified action or the wrapper for it in the specified <code>ILcyActionBar</code>.
   *
   * @param aAction the action to find
   * @param aActionBar the action bar to be inspected
   * @return the wrapper for the specified action or <code>null</code>
   * @deprecated find the returned object's type yourself using instanceof, and use an appropriate method for the task you want to perform
   */
  @Deprecated
  public static ILcdAction findWrapperAction(ILcdAction aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      Object unwrapped = unwrapActionItem(actionItem);
      // A match on the delegate returns the proxy stored in the bar; a direct match returns the
      // item itself when it was inserted unwrapped.
      if (aAction == unwrapped) {
        // The stored item is cast to ILcdAction, so a proxy here must implement that interface.
        return (ILcdAction) actionItem;
      } else if (aAction == actionItem) {
        return aAction;
      }
    }
    return null;
  }

  /**
   * Finds the specified action or the wrappers for it in the configured <code>ILcyActionBar</code>'s.
   *
   * @param aProperties the properties used to configure the action bars
   * @param aContext the context to get the action bars from
   * @param aActionBarManager the action bar manager
   * @param aAction the action to find the wrappers for
   * @return a list of wrappers for the specified action or an empty list
   * @deprecated action related state (e.g. the selected state) should always be applied on the main instance, the delegate.
   * All other instances are merely convenience wrappers for in possibly multiple action bars.
   * Use {@link com.luciad.lucy.gui.ILcyActiveSettable#setActive}  to resolve/begin the scenario
   */
  @Deprecated
  public static Collection findActionWrappers(ILcdAction aAction, ALcyProperties aProperties, Object aContext, TLcyActionBarManager aActionBarManager) {
    ArrayList result = new ArrayList();
    String id = (String) aAction.getValue("LuciadMapActionID");
    // The lookup relies on the "LuciadMapActionID" value set when the action was registered.
    String[] ids = TLcyActionBarUtil.getConfiguredActionBarIDs(aProperties, id);
    for (int i = 0; i < ids.length; i++) {

      // Every configured bar ID is looked up in the given context; findWrapperAction then requires
      // the returned bar to be non-null.
      ILcyActionBar bar = aActionBarManager.getActionBar(ids[i], aContext);
      ILcdAction action = findWrapperAction(aAction, bar);
      if (action != null) {
        result.add(action);
      }
    }
    return result;
  }

  /**
   * Finds the specified <code>ILcyActiveSettable</code> or its wrappers in the configured <code>ILcyActionBar</code>'s.
   *
   * @param aProperties the properties used to configure the action bars
   * @param aContext the context to get the action bars from
   * @param aActionBarManager the action bar manager
   * @param aActiveSettable the active settable to find the wrappers for
   * @return a list of wrappers for the specified active settable or an empty list
   * @deprecated action related state (e.g. the selected state) should always be applied on the main instance, the delegate.
   * All other instances are merely convenience wrappers in possibly multiple action bars.
   * Use {@link com.luciad.lucy.gui.ILcyActiveSettable#setActive}  to resolve/begin the scenario
   */
  @SuppressWarnings(value = "unchecked")
  @Deprecated
  public static Collection findActiveSettableWrappers(ILcyActiveSettable aActiveSettable, ALcyProperties aProperties, Object aContext, TLcyActionBarManager aActionBarManager) {
    ArrayList result = new ArrayList();
    String id = (String) aActiveSettable.getValue("LuciadMapActionID");
    String[] ids = TLcyActionBarUtil.getConfiguredActionBarIDs(aProperties, id);
    for (int i = 0; i < ids.length; i++) {

      ILcyActionBar bar = aActionBarManager.getActionBar(ids[i], aContext);
      ILcyActiveSettable wrapper = findWrapperActiveSettable(aActiveSettable, bar);
      if (wrapper != null) {
        result.add(wrapper);
      }
    }
    return result;
  }

  /**
   * Finds the specified <code>ILcyActiveSettable</code> or its wrapper in the specified <code>ILcyActionBar</code>.
   *
   * @param aAction the active settable to find
   * @param aActionBar the action bar to be inspected
   * @return the wrapper for the specified active settable or <code>null</code> 
   * @deprecated find the returned object's type yourself using instanceof, and use an appropriate method for the task you want to perform
   */
  @Deprecated
  public static ILcyActiveSettable findWrapperActiveSettable(ILcyActiveSettable aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      Object unwrapped = unwrapActionItem(actionItem);
      if (aAction == unwrapped) {
        return (ILcyActiveSettable) actionItem;
      } else if (aAction == actionItem) {
        return aAction;
      }
    }
    return null;
  }

  /**
   * Removes wrappers for the specified action that match the delegate action
   * (i.e. contain that delegate action as a delegate).
   *
   * @param aAction the action
   * @param aActionBar the action bar to remove wrappers from
   * @deprecated find the returned object's type yourself using instanceof, and use an appropriate method for the task you want to perform
   */
  @Deprecated
  public static void removeActionFromBar(ILcdAction aAction, ILcyActionBar aActionBar) {
    // The index is not adjusted after a removal, so if the bar shifts its items down, the item
    // right after a removed one is not checked.
    for (int i=0;i<aActionBar.getActionBarItemCount();i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      Object unwrapped = unwrapActionItem(actionItem);
      if (unwrapped == aAction) {
        // The stored item, possibly a proxy, is removed, since that is the instance the bar holds.
        aActionBar.removeAction((ILcdAction) actionItem);
      }
    }
  }

  /**
   * Removes wrappers for the specified active settable that match the delegate
   * active settable (i.e. contain that delegate active settable as a delegate).
   *
   * @param aActiveSettable the active settable
   * @param aActionBar the action bar to remove wrappers from
   * @deprecated find the returned object's type yourself using instanceof, and use an appropriate method for the task you want to perform
   */
  @Deprecated
  public static void removeActiveSettableFromBar(ILcyActiveSettable aActiveSettable, ILcyActionBar aActionBar) {
    for (int i=0;i<aActionBar.getActionBarItemCount();i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      Object unwrapped = unwrapActionItem(actionItem);
      if (unwrapped == aActiveSettable) {
        aActionBar.removeActiveSettable((ILcyActiveSettable) actionItem);
      }
    }
  }

  private static ALcyProperties filterProperties(ALcyProperties aOriginalProperties, String aActionItemID, String[] aExcludedMenus) {
    // The filter is built from aExcludedMenus, which must be non-null: its length is read in the
    // constructor.
    return new FilteredProperties(aOriginalProperties, new ExcludedMenuFilter(aExcludedMenus, aActionItemID));
  }

  private static class ExcludedMenuFilter implements ILcdFilter {
    private final String[] excludedPrefixes;

    public ExcludedMenuFilter(String[] aExcludedMenus, String aActionItemID) {
      // One prefix is built per excluded menu.
      String[] prefixes = new String[aExcludedMenus.length];
      for (int i = 0; i < aExcludedMenus.length; i++) {
        // Each excluded menu becomes a key prefix under the action ID. Example: ID "myAction" with
        // menu "toolBar" hides every key starting with "myAction.toolBar.".
        prefixes[i] = aActionItemID + "." + aExcludedMenus[i] + ".";
      }
      excludedPrefixes = prefixes;
    }

    /**
     * Keys are cast to String, so the filtered properties must only pass string keys here.
     */
    public boolean accept(Object aKey) {
      String key = (String) aKey;
      for (int i = 0; i < excludedPrefixes.length; i++) {
        String excludedPrefix = excludedPrefixes[i];
        if (key.startsWith(excludedPrefix)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Callback that receives the add-on once it is available, either at once or when it is added
   * later.
   */
  public interface AddOnConnector {
    void connect(ALcyAddOn aAddOn);
  }
}
