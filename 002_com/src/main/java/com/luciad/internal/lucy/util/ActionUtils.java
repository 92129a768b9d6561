package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ActionProxy;
import com.luciad.internal.lucy.gui.ActiveSettableProxy;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.CompositeFileFormat;
import com.luciad.lucy.model.PatternFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.PlatformUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Static helpers that read action settings from properties and place actions into action bars.
 * Keys are formed by plain concatenation of an ID prefix and a key, e.g. prefix "open." gives
 * "open.item", so the prefix must carry its own separator.
 */
public class ActionUtils {

  private ActionUtils() {
  }

  private static Logger sLogger = LoggerFactory.getLogger(ActionUtils.class.getName());
  public static final String ITEM_KEY = "item";
  public static final String GROUPS_KEY = "groups";
  public static final String INSERT_KEY = "insert";
  public static final String ACTIVE_KEY = "active";
  public static final String SHORT_DESCRIPTION_KEY = "shortDescription";
  public static final String LONG_DESCRIPTION_KEY = "longDescription";
  public static final String SMALL_ICON_KEY = "smallIcon";
  public static final String SMALL_SELECTED_ICON_KEY = "smallSelectedIcon";
  public static final String HELP_ID_KEY = "helpID";
  public static final String ACCELERATOR_KEY_KEY = "acceleratorKey";
  public static final String DEFAULT_KEY = "default";

  public static final String SHOW_ACTION_NAME_KEY = "showActionName";

  private static final String FILE_TYPE_DISPLAY_NAME_KEY = "fileTypeDescriptor.displayName";
  private static final String FILE_TYPE_DEFAULT_EXTENSION_KEY = "fileTypeDescriptor.defaultExtension";
  private static final String FILE_TYPE_FILTERS_KEY = "fileTypeDescriptor.filters";
  private static final String FILE_TYPE_GROUP_IDS_KEY = "fileTypeDescriptor.groupIDs";
  private static final String CMD_MODIFIER = "cmd";
  private static final String META_MODIFIER = "meta";
  private static final String CTRL_MODIFIER = "ctrl";

  /**
   * Reads all the MenuAction properties from the given ALcyProperties object and applies them on the given Action object.
   *
   * @param aAction The action on which the properties should be applied.
   * @param aProps The ALcyProperties object that the properties should be read from.
   * @param aID The prefix used in the properties to read the values.
   */
  public static void setUpAction(ILcdAction aAction, ALcyProperties aProps, String aID) {
    applyActionProperties(aAction, aProps, aID);
  }

  public static void setUpAction(ILcyActiveSettable aAction, ALcyProperties aProps, String aID) {
    applyActionProperties(aAction, aProps, aID);
  }

  /**
   * Adds an action to the action bar, if indicated so in the given ALcyProperties object.
   * The name and group id are taken from the given ALcyProperties object, and used for adding the given action to the action bar.
   *
   * @param aAction The action to add to the action bar.
   * @param aProps The ALcyProperties object that the "id+name" value is read from.
   * @param aID The prefix used in the properties to read the values.
   * @param aActionBar The action bar to add the menu to.
   * @return true if the action was actually added to the actionbar
   * (e.g. by checking in the property).
   */
  public static boolean addActionToBar(ILcdAction aAction, ALcyProperties aProps, String aID,
                                       ILcyActionBar aActionBar) {
    return addActionToBar(aAction, aProps, aID, null, aActionBar, true);
  }

  public static boolean addActionToBar(ILcdAction aAction, ALcyProperties aProps, String aID, String[] aItems,
                                       ILcyActionBar aActionBar) {
    return addActionToBar(aAction, aProps, aID, aItems, aActionBar, true);
  }

  /**
   * Adds an action to the action bar, if indicated so in the given ALcyProperties object.
   * The name and group id are taken from the given ALcyProperties object, and used for adding the given action to the action bar.
   *
   * @param aAction The action to add to the action bar.
   * @param aProps The ALcyProperties object that the "id+name" value is read from.
   * @param aID The prefix used in the properties to read the values.
   * @param aItems The menu path used when the properties define no items.
   * @param aActionBar The action bar to add the menu to.
   * @param aDefaultInsert If there is no property indicating to either dock or not dock the given action to the action bar,
   * this value is taken.
   * @return true if the action was actually added to the actionbar
   * (e.g. by checking in the property).
   */
  public static boolean addActionToBar(ILcdAction aAction, ALcyProperties aProps, String aID, String[] aItems,
                                       ILcyActionBar aActionBar, boolean aDefaultInsert) {
    // Properties are applied before insertion, so the action already carries its configured values
    // when it enters the bar.
    setUpAction(aAction, aProps, aID);
    return addActionToBarNoGroups(aAction, aProps, aID, aItems, aActionBar, aDefaultInsert);
  }

  public static boolean addActiveActionToBar(ILcyActiveSettable aAction, ALcyProperties aProps, String aID,
                                             ILcyActionBar aActionBar) {
    return addActiveActionToBarImpl(aAction, aProps, aID, null, null, aActionBar, true);
  }

  public static boolean addActiveActionToBar(ILcyActiveSettable aAction, ALcyProperties aProps, String aID,
                                             String[] aItems, boolean aActive, ILcyActionBar aActionBar) {
    // The flag is boxed so it can be passed on. Overloads without it pass null, which selects the
    // insertActiveSettable call without an active flag.
    return addActiveActionToBarImpl(aAction, aProps, aID, aItems, aActive ? Boolean.TRUE : Boolean.FALSE, aActionBar, true);
  }

  /**
   * Adds an action to the action bar, if indicated so in the given ALcyProperties object.
   * The menu items and groups are retrieved from the properties; the action itself is not set up from them.
   *
   * @param aAction The action to add to the action bar.
   * @param aProps The ALcyProperties object that the properties should be read from.
   * @param aID The prefix used in the properties to read the values.
   * @param aActionBar The action bar to add the menu to.
   * @return true if the properties (or the default) indicate that the action should be inserted.
   */
  public static boolean addActionToBarNoGroups(ILcdAction aAction, ALcyProperties aProps, String aID,
                                               ILcyActionBar aActionBar) {
    return insertActionIntoBar(aAction, aProps, aID, null, null, aActionBar, true);
  }

  public static boolean addActionToBarNoGroups(ILcdAction aAction, ALcyProperties aProps, String aID, String[] aItems,
                                               ILcyActionBar aActionBar) {
    return insertActionIntoBar(aAction, aProps, aID, aItems, null, aActionBar, true);
  }

  /**
   * Adds an action to the action bar, if indicated so in the given ALcyProperties object.
   * The menu items and groups are retrieved from the properties; the action itself is not set up from them.
   *
   * @param aAction The action to add to the action bar.
   * @param aProps The ALcyProperties object that the properties should be read from.
   * @param aID The prefix used in the properties to read the values.
   * @param aItems The menu path used when the properties define no items.
   * @param aActionBar The action bar to add the menu to.
   * @return true if the properties (or the default) indicate that the action should be inserted.
   */
  public static boolean addActionToBarNoGroups(ILcdAction aAction, ALcyProperties aProps, String aID, String[] aItems,
                                               ILcyActionBar aActionBar, boolean aDefaultInsert) {
    return insertActionIntoBar(aAction, aProps, aID, aItems, null, aActionBar, aDefaultInsert);

  }

  /**
   * This only inserts; the action's properties are not applied.
   */
  public static boolean addActiveActionToBarNoGroups(ILcyActiveSettable aAction, ALcyProperties aProps, String aID,
                                                     String[] aItems, boolean aActive, ILcyActionBar aActionBar) {
    return insertActionIntoBar(aAction, aProps, aID, aItems, aActive ? Boolean.TRUE : Boolean.FALSE, aActionBar, true);
  }

  /**
   * Unlike the four-argument overload, this one does not apply the properties to the action before
   * inserting it.
   */
  public static boolean addActiveActionToBar(ILcyActiveSettable aAction, ALcyProperties aProps, String aID, String[] aItems,
                                             ILcyActionBar aActionBar) {
    return insertActionIntoBar(aAction, aProps, aID, aItems, null, aActionBar, true);
  }

  /**
   * Sets up a "MenuAction" in such a way that its contents (e.g. name, groups, ...) and the place in the menu are defined
   * by some property.
   *
   * @param aAction The action to set up
   * @param aProps The properties to read from.
   * @param aActionID The ID of the action in the properties.
   * @param aName The suffix, starting and ending with a dot, of the item configuration.
   * @param aContext The current context.
   */
  @Deprecated
  public static void setUpDeprecatedAction(ILcdAction aAction, ALcyProperties aProps, String aActionID,
                                           String aName, ILcyActionBar aActionBar, Object aContext,
                                           TLcyActionBarManager aActionBarManager) {
    setUpDeprecatedAction(aAction, aProps, aActionID, aName, null, aActionBar, aContext, aActionBarManager);
  }

  @Deprecated
  public static void setUpDeprecatedAction(ILcdAction aAction, ALcyProperties aProps, String aActionID, String aName,
                                           String[] aItems, ILcyActionBar aActionBar, Object aContext,
                                           TLcyActionBarManager aActionBarManager) {
    // findActionBarItemsFor and findActiveActionBarItemsFor read this stored ID back to look up
    // the action's item IDs.
    aAction.putValue("LuciadMapActionID", aActionID);
    String name = (String) aAction.getValue(Action.NAME);
    // This runs before configureAction, so any fallback item entry it writes is already in aProps
    // when aProps is passed on.
    registerSuffixItem(aProps, aActionID, aName, name, aItems);
    ActionBarUtil.configureAction(aAction, aContext, aActionBarManager, aProps);
  }

  @Deprecated
  public static void setUpDeprecatedAction(ILcyActiveSettable aAction, ALcyProperties aProps, String aActionID,
                                           String aName, ILcyActionBar aActionBar, Object aContext,
                                           TLcyActionBarManager aActionBarManager) {
    setUpDeprecatedAction(aAction, aProps, aActionID, aName, null, true, aActionBar, aContext, aActionBarManager);
  }

  @Deprecated
  public static void setUpDeprecatedAction(ILcyActiveSettable aAction, ALcyProperties aProps, String aActionID,
                                           String aName, String[] aItems, ILcyActionBar aActionBar, Object aContext,
                                           TLcyActionBarManager aActionBarManager) {
    setUpDeprecatedAction(aAction, aProps, aActionID, aName, aItems, true, aActionBar, aContext, aActionBarManager);
  }

  public static String[] getItems(ALcyProperties aProps, String aActionID) {
    // Items come back trimmed and localized, or null when the key is absent.
    String[] items = aProps.getStringArray(aActionID + ITEM_KEY, null);
    return localizeAll(items);
  }

  /**
   * Reads the group properties with the given key prefix.
   *
   * @param aProps The ALcyProperties object to read from.
   * @param aActionID The key prefix.
   * @return A list of group descriptors, which was read from the properties.
   */
  public static TLcyGroupDescriptor[] getGroups(ALcyProperties aProps, String aActionID) {
    // Returns null, never an empty array, when the key is absent or has no values. Group names are
    // used as read, without localization.
    String[] groups = aProps.getStringArray(aActionID + GROUPS_KEY, null);

    if (groups == null || groups.length == 0) {
      return null;
    } else {
      TLcyGroupDescriptor[] descrs = new TLcyGroupDescriptor[groups.length];
      for (int j = 0; j < descrs.length; j++) {
        descrs[j] = new TLcyGroupDescriptor(groups[j]);
      }
      return descrs;
    }
  }

  private static boolean addActiveActionToBarImpl(ILcyActiveSettable aAction, ALcyProperties aProps, String aID, String[] aItems,
                                                  Boolean aActive, ILcyActionBar aActionBar, boolean aDefaultInsert) {
    setUpAction(aAction, aProps, aID);
    return insertActionIntoBar(aAction, aProps, aID, aItems, aActive, aActionBar, aDefaultInsert);
  }

  @Deprecated
  public static void setUpDeprecatedAction(ILcyActiveSettable aAction, ALcyProperties aProps, String aActionID,
                                           String aName, String[] aItems, boolean aActive, ILcyActionBar aActionBar,
                                           Object aContext, TLcyActionBarManager aActionBarManager) {
    registerSuffixItem(aProps, aActionID, aName, (String) aAction.getValue(Action.NAME), aItems);
    aAction.putValue("LuciadMapActionID", aActionID);
    ActionBarUtil.configureSettableActive(aAction, aContext, aActionBarManager, aProps, aActive);
  }

  /**
   * When "<actionID><aName>item" yields no items and "<actionID><aName>insert" is not false, this
   * writes a fallback item list into aProps. The list is aItems plus the value passed as prefix,
   * e.g. {"File"} and "Open" give {"File", "Open"}. A suffix without surrounding dots is only
   * logged, not rejected.
   */
  private static void registerSuffixItem(ALcyProperties aProps, String aActionID, String aName, String prefix, String[] aItems) {
    String id = aName;
    if (!aName.startsWith(".") || !aName.endsWith(".")) {
      sLogger.warn("Found suspicious suffix that doesn't start and end with a dot for action " + aActionID + " and suffix " + aName);
    }
    String[] itemCandidate = localizeAll(aProps.getStringArray(aActionID + id + ITEM_KEY, null));
    if ((itemCandidate == null || itemCandidate.length == 0)
        && (aProps.getBoolean(aActionID + id + INSERT_KEY, true))) {
      sLogger.warn("Incomplete addon configuration -- could not find configuration for " + aActionID + id);
      // A null aItems counts as empty, so the fallback then holds only the value of prefix.
      String[] items = aItems == null ? new String[0] : aItems;
      String[] newItems = new String[items.length + 1];
      System.arraycopy(items, 0, newItems, 0, items.length);
      newItems[items.length] = prefix;
      aProps.putStringArray(aActionID + id + ActionUtils.ITEM_KEY, newItems);
    }
  }

  private static void applyActionProperties(Object aTarget, ALcyProperties aProps, String aID) {
    String[] strings = localizeAll(aProps.getStringArray(aID + ITEM_KEY, null));
    // The name is the last item, already trimmed and localized, e.g. "File, Open" gives "Open".
    // Reset is false here, so a missing item list never clears an existing name.
    String name = ((strings == null) || (strings.length == 0)) ? null : strings[strings.length - 1];
    putActionValue(Action.NAME, name, aTarget, false);

    String shortDesc = localizeString(aProps.getString(aID + SHORT_DESCRIPTION_KEY, null));
    // Reset is tied to key presence. A present but empty value localizes to null and clears the
    // action value, while an absent key leaves whatever the action already holds.
    putActionValue(Action.SHORT_DESCRIPTION, shortDesc, aTarget, aProps.containsKey(aID + SHORT_DESCRIPTION_KEY));

    String longDesc = localizeString(aProps.getString(aID + LONG_DESCRIPTION_KEY, null));
    putActionValue(Action.LONG_DESCRIPTION, longDesc, aTarget, aProps.containsKey(aID + LONG_DESCRIPTION_KEY));

    String help = aProps.getString(aID + HELP_ID_KEY, null);
    putActionValue("HelpID", help, aTarget, aProps.containsKey(aID + HELP_ID_KEY));

    boolean def = aProps.getBoolean(aID + DEFAULT_KEY, false);
    // def is autoboxed and never null, so "Default" is always written. It is written as false when
    // the key is absent, overwriting any earlier value.
    putActionValue("Default", def, aTarget, aProps.containsKey(aID + DEFAULT_KEY));

    String keyStr = aProps.getString(aID + ACCELERATOR_KEY_KEY, null);
    if (keyStr != null) {
      // Matching is on the substring, and every occurrence is replaced: "cmd O" becomes "meta O"
      // on macOS and "ctrl O" elsewhere.
      if (keyStr.contains(CMD_MODIFIER)) {
        if (PlatformUtil.isMacOS()) {
          keyStr = keyStr.replace(CMD_MODIFIER, META_MODIFIER);
        } else {
          keyStr = keyStr.replace(CMD_MODIFIER, CTRL_MODIFIER);
        }
      }
      // KeyStroke.getKeyStroke returns null for a string it cannot parse. Since the key is
      // present, that null clears any existing accelerator.
      KeyStroke key = KeyStroke.getKeyStroke(keyStr);
      putActionValue(Action.ACCELERATOR_KEY, key, aTarget, aProps.containsKey(aID + ACCELERATOR_KEY_KEY));
    }

    String smallIcon = aProps.getString(aID + SMALL_ICON_KEY, null);
    applySmallIcon(smallIcon, aTarget, aProps.containsKey(aID + SMALL_ICON_KEY));
    // Only ILcyActiveSettable targets get the active state and the selected icon.
    if (aTarget instanceof ILcyActiveSettable) {

      // Boolean.parseBoolean treats anything but "true" (ignoring case) as false. setActive is
      // called only when the state would change.
      applyActiveState(aProps.getString(aID + ACTIVE_KEY, null), (ILcyActiveSettable) aTarget);

      String select = aProps.getString(aID + SMALL_SELECTED_ICON_KEY, null);
      applySmallSelectedIcon(select, (ILcyActiveSettable) aTarget, aProps.containsKey(aID + SMALL_SELECTED_ICON_KEY));
    }

    putActionValue("ShowActionName", aProps.get(aID + SHOW_ACTION_NAME_KEY, null, Boolean.class), aTarget,
                   aProps.containsKey(aID + SHOW_ACTION_NAME_KEY));

  }

  /**
   * Inserts the target in the action bar if the insert property (or the given default) says so.
   *
   * @param aTarget a MenuAction or an ILcyActiveSettable
   */
  private static boolean insertActionIntoBar(Object aTarget, ALcyProperties aProps, String aID, String[] aItems,
                                             Boolean aActive, ILcyActionBar aActionBar, boolean aDefaultInsert) {
    boolean insert = aProps.getBoolean(aID + INSERT_KEY, aDefaultInsert);
    TLcyGroupDescriptor groupDesc = null;
    String[] menuItems = aItems;
    TLcyGroupDescriptor[] groupDescs = null;

    String[] strings = localizeAll(aProps.getStringArray(aID + ITEM_KEY, null));
    if (strings != null && strings.length != 0) {
      // The last item names the action itself (applyActionProperties uses it as the name), so the
      // menu path is every item but the last. For example, items "File, Export, PNG" give the path
      // {"File", "Export"}. An items property always replaces aItems; aItems is used only when
      // that property is absent or empty.
      menuItems = new String[strings.length - 1];
      System.arraycopy(strings, 0, menuItems, 0, strings.length - 1);
    }

    if (insert) {
      String[] groups = aProps.getStringArray(aID + GROUPS_KEY, null);
      if (groups != null && groups.length != 0) {

        // A count mismatch is only logged; both arrays are still built, each from its own list.
        if (strings != null && groups.length != strings.length) {
          sLogger.warn("insertActionInActionBarSFCT: The amount of items[" + aProps.getString(
              aID + ITEM_KEY, null) + "] does not match the amount of groups[" + aProps.getString(
              aID + GROUPS_KEY, null) + "].");
        }

        // The last group belongs to the action's own entry, and the rest pair with the menu path
        // levels. For example, groups "g1, g2, g3" give groupDesc g3 and groupDescs {g1, g2}.
        // Groups are read only when inserting and, unlike items, are not localized.
        groupDesc = new TLcyGroupDescriptor(groups[groups.length - 1]);
        groupDescs = new TLcyGroupDescriptor[groups.length - 1];
        for (int j = 0; j < groupDescs.length; j++) {
          groupDescs[j] = new TLcyGroupDescriptor(groups[j]);
        }
      }
    }

    if (insert) {
      if (aActionBar != null) {

        if (aTarget instanceof ILcdAction) {
          aActionBar.insertAction((ILcdAction) aTarget, groupDesc, menuItems, groupDescs);
        } else {
          if (aActive != null) {
            aActionBar.insertActiveSettable((ILcyActiveSettable) aTarget, groupDesc, menuItems, groupDescs, aActive.booleanValue());
          } else {
            aActionBar.insertActiveSettable((ILcyActiveSettable) aTarget, groupDesc, menuItems, groupDescs);
          }
        }
      }
    }

    // This reflects the insert property or its default, not whether anything was inserted. With a
    // null action bar nothing is inserted, but true can still be returned.
    return insert;
  }

  private static void applySmallIcon(String aIcon, Object aTarget, boolean reset) {
    if (aIcon != null) {
      // An empty value clears the icon, so "smallIcon=" removes one set earlier. A null value
      // clears it only when the key is present.
      if (aIcon.isEmpty()) {
        clearActionValue(Action.SMALL_ICON, aTarget);
      } else {
        ILcdIcon icon = TLcdIconFactory.create(aIcon);
        // MenuAction and ILcyActiveSettable targets take the Icon2 directly. Any other target, such as
        // a plain Swing Action, gets it wrapped in a SwingIcon.
        if ((aTarget instanceof ILcdAction) || (aTarget instanceof ILcyActiveSettable)) {
          putActionValue(Action.SMALL_ICON, icon, aTarget, false);
        } else {
          putActionValue(Action.SMALL_ICON, new TLcdSWIcon(icon), aTarget, false);
        }
      }
    } else if (reset) {
      clearActionValue(Action.SMALL_ICON, aTarget);
    }
  }

  private static void applySmallSelectedIcon(String aIcon, ILcyActiveSettable aTarget, boolean reset) {
    if (aIcon != null) {
      // As with the small icon, an empty value clears the selected icon.
      if (aIcon.isEmpty()) {
        clearActionValue("SmallSelectedIcon", aTarget);
      } else {
        ILcdIcon icon = TLcdIconFactory.create(aIcon);
        putActionValue("SmallSelectedIcon", icon, aTarget, false);
      }
    } else if (reset) {
      clearActionValue("SmallSelectedIcon", aTarget);
    }
  }

  private static void applyActiveState(String aActiveString, ILcyActiveSettable aTarget) {
    if (aActiveString != null && aTarget != null) {
      boolean active = Boolean.parseBoolean(aActiveString);
      if (aTarget.isActive() != active) {
        aTarget.setActive(active);
      }
    }
  }

  /**
   * A null value writes nothing unless reset is set, in which case the value is cleared.
   * MenuAction is tested before Action, and any other target is cast to ILcyActiveSettable, so other
   * types fail with a ClassCastException.
   */
  private static void putActionValue(String name, Object value, Object target, boolean reset) {
    //When the value is not there, we do nothing (as long as reset is not set).
    if (name != null && value != null) {
      if (target instanceof ILcdAction) {
        ((ILcdAction) target).putValue(name, value);
      } else if (target instanceof Action) {
        ((Action) target).putValue(name, value);
      } else {
        ((ILcyActiveSettable) target).putValue(name, value);
      }
    } else if (value == null && reset) {
      clearActionValue(name, target);
    }
  }

  /**
   * Clearing means putting null under the name; a null name is ignored.
   */
  private static void clearActionValue(String name, Object target) {
    if (name == null) {
      return;
    }
    if (target instanceof ILcdAction) {
      ((ILcdAction) target).putValue(name, null);
    } else if (target instanceof Action) {
      ((Action) target).putValue(name, null);
    } else {
      ((ILcyActiveSettable) target).putValue(name, null);
    }
  }

  private static String localizeString(String aString) {
    // Empty input returns null, so a blank property behaves like an unset one. This method does
    // not trim; localizeAll does.
    if (aString == null || aString.equals("")) {
      return null;
    }
    return Language.getString(aString);
  }

  /**
   * Localizes in place and returns the same array. Each non-null element is trimmed and looked up,
   * blank elements become null, and null elements stay null.
   */
  private static String[] localizeAll(String[] aStrings) {
    if (aStrings == null) {
      return null;
    }

    for (int i = 0; i < aStrings.length; i++) {
      if (aStrings[i] != null) {
        aStrings[i] = localizeString(aStrings[i].trim());
      }

    }
    return aStrings;
  }

  /**
   * When the add-on is already present, the callback runs at once on the calling thread. Otherwise
   * an AddonWaiter is registered to call back later.
   */
  public static void whenAddonAvailable(String aAddOnName, ILcyLucyEnv aEnv, AddonCallback runnable) {
    ALcyAddOn addon = aEnv.retrieveAddOnByClassName(aAddOnName);
    if (addon != null) {
      runnable.onAddonAvailable(addon);
    } else {
      aEnv.addAddOnContainerListener(new AddonWaiter(aEnv, aAddOnName, runnable));
    }
  }

  /**
   * @return A source descriptor that is created from the properties of an addon, or null if none of the
   * file type properties or defaults are set.
   */
  public static SourceDescriptor createFileTypeDescriptor(ALcyProperties aAddOnProps, String aActionID,
                                                          String aDefaultDisplayName, String[] aDefaultFilters,
                                                          String aDefaultExtension) {
    String name = getFileTypeDisplayName(aAddOnProps, aActionID, aDefaultDisplayName);
    String[] filters = getFileTypeFilters(aAddOnProps, aActionID, aDefaultFilters);
    String ext = getFileTypeDefaultExtension(aAddOnProps, aActionID, aDefaultExtension);
    // Returns null only when name, filters and extension are all null. The display name is
    // localized here, while getFileTypeDisplayName returns it as stored.
    if ((name == null) && (filters == null) && (ext == null)) {
      return null;
    } else {
      return new PatternFileFormat(Language.getString(name), filters, ext);
    }
  }

  /**
   * @return The display name for the given actionID.
   */
  public static String getFileTypeDisplayName(ALcyProperties aAddOnProps, String aActionID, String aDefaultDisplayName) {
    return aAddOnProps.getString(aActionID + FILE_TYPE_DISPLAY_NAME_KEY, aDefaultDisplayName);
  }

  /**
   * @return The default extension for the given actionID.
   */
  public static String getFileTypeDefaultExtension(ALcyProperties aAddOnProps, String aActionID, String aDefaultDefaultExtension) {
    return aAddOnProps.getString(aActionID + FILE_TYPE_DEFAULT_EXTENSION_KEY, aDefaultDefaultExtension);
  }

  /**
   * @return The filters for the given actionID.
   */
  public static String[] getFileTypeFilters(ALcyProperties aAddOnProps, String aActionID, String[] aDefaultFilters) {
    return aAddOnProps.getStringArray(aActionID + FILE_TYPE_FILTERS_KEY, aDefaultFilters);
  }

  /**
   * @return The groupIDs for the given actionID.
   */
  public static String[] getFileTypeGroupIds(ALcyProperties aAddOnProps, String aActionID, String[] aDefaultGroupIDs) {
    return aAddOnProps.getStringArray(aActionID + FILE_TYPE_GROUP_IDS_KEY, aDefaultGroupIDs);
  }

  /**
   * Looks only at direct children of the root format and returns the first whose display name
   * equals aName exactly.
   */
  private static SourceDescriptor findModelByName(ILcyLucyEnv aEnv, String aName) {
    CompositeFileFormat root = aEnv.getDataFormatManager().getRootFileFormat();
    int childCount = root.getChildCount();
    SourceDescriptor source;
    for (int i = 0; i < childCount; i++) {
      source = root.getChild(i);
      if (source != null && source.getDisplayName().equals(aName)) {
        return source;
      }
    }
    return null;
  }

  /**
   * Add the given model to the given list of groups. If one of the groups does not exist yet, it will be created
   * and added at toplevel.
   *
   * @param aEnv      The environment where the models will be added.
   * @param aSource   The source to add to the groups.
   * @param aGroupIds The ids of the groups to add the source to.
   */
  public static void addModelToGroups(ILcyLucyEnv aEnv, SourceDescriptor aSource, String[] aGroupIds) {
    // A null source is ignored.
    if (aSource != null) {
      addModelsToGroups(aEnv, new SourceDescriptor[]{aSource}, aGroupIds);
    }
  }

  /**
   * Add the given models to the given list of groups. If one of the groups does not exist yet, it will be created
   * and added at toplevel.
   *
   * @param aEnv      The environment where the models will be added.
   * @param aSources  The sources to add to the groups.
   * @param aGroupIds The ids of the groups to add the sources to.
   */
  public static void addModelsToGroups(ILcyLucyEnv aEnv, SourceDescriptor[] aSources, String[] aGroupIds) {
    // A null id array does nothing, and null ids are skipped. Ids are localized before lookup, so
    // they match localized display names. A missing group is created under the root, but a
    // same-named child that is not a CompositeFileFormat receives no sources. A repeated id finds
    // the group made for the first one and adds the sources again.
    if (aGroupIds != null) {
      SourceDescriptor group;
      int length = aGroupIds.length;
      int length2;
      for (int i = 0; i < length; i++) {
        if (aGroupIds[i] != null) {
          String id = Language.getString(aGroupIds[i]);
          if ((group = findModelByName(aEnv, id)) == null) {
            aEnv.getDataFormatManager().getRootFileFormat().addChild(group = new CompositeFileFormat(id));
          }
          if (group instanceof CompositeFileFormat) {
            // aSources must be non-null once any id is processed.
            length2 = aSources.length;
            for (int k = 0; k < length2; k++) {
              ((CompositeFileFormat) group).addChild(aSources[k]);
            }
          }
        }
      }
    }
  }

  /**
   * Add the given models to the list of groups that is defined in the properties. If one of the groups does not exist yet, it will be created
   * and added at toplevel.
   *
   * @param aEnv     The environment where the models will be added.
   * @param aSources The sources to add to the groups.
   */
  public static void addModelsToGroupsFromConfig(ILcyLucyEnv aEnv, ALcyProperties aAddOnProps, String aActionId, SourceDescriptor[] aSources) {
    String[] fileTypeGroupIds = getFileTypeGroupIds(aAddOnProps, aActionId, null);
    addModelsToGroups(aEnv, aSources, fileTypeGroupIds);
  }

  /**
   * Sets the action id of the given action and configures it using the given properties and items.
   */
  public static void setUpActionWithItems(String aActionID, ILcdAction aAction, Object aMapComponent, String[] aItems,
                                          ALcyProperties aProps, TLcyActionBarManager aABM) {
    // A null action is ignored. configureAction sees aProps only through a FilteredPropertyView
    // built from aItems and the action ID.
    if (aAction == null) {
      return;
    }
    aAction.putValue("LuciadMapActionID", aActionID);
    ActionBarUtil.configureAction(aAction, aMapComponent, aABM, wrapSettings(aProps, aActionID, aItems));
  }

  public static void setUpActiveAction(String aActionID, ILcyActiveSettable aActiveSettable, ILcyMapComponent aMapComponent,
                                       String[] aItems, ALcyProperties aProps, TLcyActionBarManager aABM) {
    setUpActiveAction(aActionID, aActiveSettable, aMapComponent, aItems, aProps, aABM, true);
  }

  public static void setUpActiveAction(String aActionID, ILcyActiveSettable aActiveSettable, ILcyMapComponent aMapComponent,
                                       String[] aItems, ALcyProperties aProps, TLcyActionBarManager aABM,
                                       boolean active) {
    // A null ILcyActiveSettable is ignored.
    if (aActiveSettable == null) {
      return;
    }
    aActiveSettable.putValue("LuciadMapActionID", aActionID);
    ActionBarUtil.configureSettableActive(aActiveSettable, aMapComponent, aABM, wrapSettings(aProps, aActionID, aItems), active);
  }

  /**
   * Returns the first {@code MenuAction} that is an instance of {@code aActionClass}. This method only works for single instances.
   * If you expect multiple actions of the same class, use {@code findActionBarItems}.
   *
   * @param aActionClass the class of the action to find
   * @return an instance of the action
   */
  @Deprecated
  public static Object findActionBarItem(Class aActionClass, ILcyActionBar aActionBar) {
    // Returns the unwrapped action, not the proxy stored in the bar; the first match in bar order
    // wins.
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object item = aActionBar.getActionBarItem(i);
      item = unwrapActionBarItem(item);
      if (aActionClass.isInstance(item)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns all {@code MenuAction} that are an instance of {@code aActionClass}.
   *
   * @param aActionClass the class of the action to find
   * @return all matching instances
   */
  @Deprecated
  public static Collection findActionBarItems(Class aActionClass, ILcyActionBar aActionBar) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object item = aActionBar.getActionBarItem(i);
      item = unwrapActionBarItem(item);
      if (aActionClass.isInstance(item)) {
        list.add(item);
      }
    }
    return list;
  }

  /**
   * A proxy is replaced by the action it holds; other items are returned unchanged.
   */
  private static Object unwrapActionBarItem(Object item) {
    if (item instanceof ActionProxy) {
      item = ((ActionProxy) item).getAction();
    } else if (item instanceof ActiveSettableProxy) {
      item = ((ActiveSettableProxy) item).getActiveSettable();
    }
    return item;
  }

  @Deprecated
  public static ILcdAction findActionBarItemFor(ILcdAction aAction, ILcyActionBar aActionBar) {
    // Returns the entry as stored in the bar, which may be the proxy rather than aAction itself.
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object o = aActionBar.getActionBarItem(i);
      if (aAction == unwrapActionBarItem(o)) {
        return (ILcdAction) o;
      } else if (aAction == o) {
        return aAction;
      }
    }
    return null;
  }

  @Deprecated
  public static Collection findActionBarItemsFor(ILcdAction aAction, ALcyProperties aProps, Object aContext, TLcyActionBarManager aManager) {
    ArrayList list = new ArrayList();
    // Each item ID found for the stored "LuciadMapActionID" names an action bar to search in
    // aContext.
    String id = (String) aAction.getValue("LuciadMapActionID");
    String[] ids = ActionBarUtil.findItemIds(aProps, id);
    for (int i = 0; i < ids.length; i++) {
      String id2 = ids[i];
      ILcyActionBar ab = aManager.getActionBar(id2, aContext);
      ILcdAction o = findActionBarItemFor(aAction, ab);
      if (o != null) {
        list.add(o);
      }
    }
    return list;
  }

  @Deprecated
  public static Collection findActiveActionBarItemsFor(ILcyActiveSettable aAction, ALcyProperties aProps, Object aContext, TLcyActionBarManager aManager) {
    ArrayList list = new ArrayList();
    String id = (String) aAction.getValue("LuciadMapActionID");
    String[] ids = ActionBarUtil.findItemIds(aProps, id);
    for (int i = 0; i < ids.length; i++) {
      String id2 = ids[i];
      ILcyActionBar ab = aManager.getActionBar(id2, aContext);
      ILcyActiveSettable o = findActiveActionBarItemFor(aAction, ab);
      if (o != null) {
        list.add(o);
      }
    }
    return list;
  }

  @Deprecated
  public static ILcyActiveSettable findActiveActionBarItemFor(ILcyActiveSettable aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object o = aActionBar.getActionBarItem(i);
      if (aAction == unwrapActionBarItem(o)) {
        return (ILcyActiveSettable) o;
      } else if (aAction == o) {
        return aAction;
      }
    }
    return null;
  }

  @Deprecated
  public static void removeActionFromBar(ILcdAction aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object item = aActionBar.getActionBarItem(i);
      // Matching compares unwrapped items, but removal passes the stored entry, so a proxied
      // action is removed through its proxy.
      if (unwrapActionBarItem(item) == aAction) {
        aActionBar.removeAction((ILcdAction) item);
      }
    }
  }

  @Deprecated
  public static void removeActiveActionFromBar(ILcyActiveSettable aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object item = aActionBar.getActionBarItem(i);
      if (unwrapActionBarItem(item) == aAction) {
        aActionBar.removeActiveSettable((ILcyActiveSettable) item);
      }
    }
  }

  private static ALcyProperties wrapSettings(ALcyProperties aProps, String aActionID, String[] aItems) {
    return new FilteredPropertyView(aProps, new PrefixExclusionFilter(aItems, aActionID));
  }
}
