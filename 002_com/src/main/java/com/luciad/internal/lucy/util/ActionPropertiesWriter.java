/*
 * Serializes the menu-bar presentation of an action into a properties object, under keys of the
 * form itemPrefix + "menuBar." + suffix. Two static overloads, one for ILcyActiveSettable and one
 * for ILcdAction, follow the same sequence. They ask the ComponentHost for the action's menu path
 * and group descriptors, read fixed action values such as the name, icon, help ID, descriptions,
 * accelerator and ShowActionName, and put each under its key. Only the ILcyActiveSettable overload
 * also records the active state, and no state is kept between calls.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.MessageFormat;

/**
 * Writes out the back-end properties of an <code>Action</code> to a properties object.
 *
 */
public class ActionPropertiesWriter {

    /**
     * Action value key for a MessageFormat; when one is set, its pattern rather than the plain
     * "Name" value becomes the last menu item, so a label with placeholders is stored in its
     * unresolved pattern form.
     */
    public static final String MESSAGE_FORMAT_KEY = "messageFormat";

    /**
     * Inserted between the caller's prefix and each key suffix; with itemPrefix "tool." the menu
     * path is written under "tool.menuBar.item".
     */
    private static final String MENU_BAR_PREFIX = "menuBar.";

    /**
     * Extracts the menu bar aspects of an <code>Action</code> and stores them in a
     * properties object.
     *
     * @param componentHost a host from which to extract information.
     * @param action        the <code>Action</code> source object.
     * @param props         the <code>ALcyProperties</code> to which to write.
     * @param itemPrefix    the prefix of the written keys.
     */
    public static void writeMenuBarProperties(ComponentHost componentHost, ILcyActiveSettable action, ALcyProperties props, String itemPrefix) {
        // Menu information
        String[] menuNames = componentHost.retrieveMenus(action);
        // A host that reports no menus is treated as an empty menu path so that the length and
        // array copy below work.
        if (menuNames == null) {
            menuNames = new String[0];
        }
        String menuName;
        // The cast throws ClassCastException if the action holds some other type of value under
        // this key.
        MessageFormat format = (MessageFormat) action.getValue(MESSAGE_FORMAT_KEY);
        if (format != null) {
            menuName = format.toPattern();
        } else {
            menuName = (String) action.getValue("Name");
        }
        // Without a name the item array stays empty even when the host returned menus; with menus
        // {"File","Export"} and name "Save" it becomes {"File","Export","Save"}.
        String[] items = new String[0];
        if (menuName != null) {
            items = new String[menuNames.length + 1];
            System.arraycopy(menuNames, 0, items, 0, menuNames.length);
            items[items.length - 1] = menuName;
        }
        props.putStringArray(itemPrefix + MENU_BAR_PREFIX + "item", items);

        // Menu group information
        TLcyGroupDescriptor[] groups = componentHost.retrieveMenuGroupDescriptors(action);
        if (groups == null) {
            groups = new TLcyGroupDescriptor[0];
        }
        // The action's own group descriptor is appended after the menu groups, just as the name
        // follows the menu path; two menu groups plus an own group give three written names.
        TLcyGroupDescriptor groupDescriptor = componentHost.retrieveGroupDescriptor(action);
        if (groupDescriptor != null) {
            TLcyGroupDescriptor[] newGroups = new TLcyGroupDescriptor[groups.length + 1];
            System.arraycopy(groups, 0, newGroups, 0, groups.length);
            newGroups[newGroups.length - 1] = groupDescriptor;
            groups = newGroups;
        }
        String[] groupNames = new String[groups.length];
        // Each descriptor is stored by its toString form, in the same order as the array built
        // above.
        for (int i = 0; i < groups.length; i++) {
            TLcyGroupDescriptor group = groups[i];
            groupNames[i] = group.toString();
        }
        props.putStringArray(itemPrefix + MENU_BAR_PREFIX + "groups", groupNames);

        // Active
        props.putBoolean(itemPrefix + MENU_BAR_PREFIX + "active", action.isActive());

        // Icon
        Object smallIcon = action.getValue("SmallIcon");
        // Only TLcdImageIcon icons are recorded, by their source name; any other icon type, or no
        // icon, writes no key.
        if (smallIcon instanceof TLcdImageIcon) {
            String source = ((TLcdImageIcon) smallIcon).getSourceName();
            props.putString(itemPrefix + MENU_BAR_PREFIX + "smallIcon", source);
        }

        // Help ID
        Object helpID = action.getValue("HelpID");
        // A help ID that is not a String is skipped without a key.
        if (helpID instanceof String) {
            props.putString(itemPrefix + MENU_BAR_PREFIX + "helpID", (String) helpID);
        }

        // Description
        String shortDescription = (String) action.getValue("ShortDescription");
        // Unlike the icon and help ID, both descriptions go to putString without a null check.
        props.putString(itemPrefix + MENU_BAR_PREFIX + "shortDescription", shortDescription);

        String longDescription = (String) action.getValue("LongDescription");
        props.putString(itemPrefix + MENU_BAR_PREFIX + "longDescription", longDescription);

        // Active
        boolean active = action.isActive();
        props.putBoolean(itemPrefix + MENU_BAR_PREFIX + "active", active);

        // Accelerator
        Object keyStroke = action.getValue("AcceleratorKey");
        // The accelerator is stored as its toString text; a missing value writes no key.
        if (keyStroke != null) {
            props.putString(itemPrefix + MENU_BAR_PREFIX + "acceleratorKey", keyStroke.toString());
        }

        // ShowActionName
        Object showActionName = action.getValue("ShowActionName");
        // Stored as text, so a Boolean value would be written as "true" or "false".
        if (showActionName != null) {
            props.putString(itemPrefix + MENU_BAR_PREFIX + "showActionName", showActionName.toString());
        }
    }


    /**
     * Extracts the menu bar aspects of an <code>Action</code> and stores them in a
     * properties object.
     *
     * @param componentHost a host from which to extract information.
     * @param action        the <code>Action</code> source object.
     * @param props         the <code>ALcyProperties</code> to which to write.
     * @param itemPrefix    the prefix of the written keys.
     */
    public static void writeMenuBarProperties(ComponentHost componentHost, ILcdAction action, ALcyProperties props, String itemPrefix) {
        // Menu information
        String[] menuNames = componentHost.retrieveMenus(action);
        // Writes the same keys as the ILcyActiveSettable overload, except that no "menuBar.active" key
        // is written.
        if (menuNames == null) menuNames = new String[0];
        String menuName;
        // The same cast rule applies here: a value of another type under this key throws
        // ClassCastException.
        MessageFormat format = (MessageFormat) action.getValue(MESSAGE_FORMAT_KEY);
        if (format != null) {
            menuName = format.toPattern();
        }else{
            menuName = (String) action.getValue("Name");
        }
        String[] items = new String[0];
        // An action without a name writes an empty item array, whatever menus the host reported.
        if (menuName != null) {
            items = new String[menuNames.length+1];
            System.arraycopy(menuNames, 0, items, 0, menuNames.length);
            items[items.length-1] = menuName;
        }
        props.putStringArray(itemPrefix+MENU_BAR_PREFIX+"item", items);

        // Menu group information
        TLcyGroupDescriptor[] groups = componentHost.retrieveMenuGroupDescriptors(action);
        // No groups from the host leaves only the action's own group, if any, in the written
        // array.
        if (groups == null) groups = new TLcyGroupDescriptor[0];
        TLcyGroupDescriptor groupDescriptor = componentHost.retrieveGroupDescriptor(action);
        if (groupDescriptor != null) {
            TLcyGroupDescriptor[] newGroups = new TLcyGroupDescriptor[groups.length+1];
            System.arraycopy(groups, 0, newGroups, 0, groups.length);
            newGroups[newGroups.length-1] = groupDescriptor;
            groups = newGroups;
        }
        String[] groupNames = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            TLcyGroupDescriptor group = groups[i];
            groupNames[i] = group.toString();
        }
        props.putStringArray(itemPrefix+MENU_BAR_PREFIX+"groups", groupNames);

        // Icon
        Object smallIcon = action.getValue("SmallIcon");
        // As in the other overload, icons of other types leave the smallIcon key unwritten.
        if (smallIcon instanceof TLcdImageIcon) {
            String source = ((TLcdImageIcon)smallIcon).getSourceName();
            props.putString(itemPrefix+MENU_BAR_PREFIX+"smallIcon" , source);
        }

        // Help ID
        Object helpID = action.getValue("HelpID");
        if (helpID instanceof String) {
            props.putString(itemPrefix+MENU_BAR_PREFIX+"helpID", (String)helpID);
        }

        // Description
        String shortDescription = (String) action.getValue("ShortDescription");
        // The descriptions are again written without a null check, while the later values are
        // guarded.
        props.putString(itemPrefix+MENU_BAR_PREFIX+"shortDescription", shortDescription);

        String longDescription = (String) action.getValue("LongDescription");
        props.putString(itemPrefix+MENU_BAR_PREFIX+"longDescription", longDescription);

        // Accelerator
        Object keyStroke = action.getValue("AcceleratorKey");
        if (keyStroke != null) {
            props.putString(itemPrefix+MENU_BAR_PREFIX+"acceleratorKey", keyStroke.toString());
        }

        // ShowActionName
        Object showActionName = action.getValue("ShowActionName");
        if (showActionName != null) {
            props.putString(itemPrefix+MENU_BAR_PREFIX+"showActionName", showActionName.toString());
        }
    }

}
