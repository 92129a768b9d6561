/*
 * Writes where a menu item or action sits in a menu bar, and how it is shown, into an
 * ALcyProperties configuration under keys built as aPrefix + "menuBar." + a suffix. Both static
 * methods take the same path: the menu bar supplies the enclosing menus and group descriptors, the
 * item supplies its own label and descriptor, and then the icon source, help id, descriptions,
 * accelerator and show-action-name are copied from the item's values. Only writeMenuItemProperties
 * also stores the active flag. No state is kept between calls, and the menu bar is only queried,
 * never changed.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.MessageFormat;

/**
 * Class for storing the properties of a menu item.
 */
public class MenuItemPropertiesWriter {

  /**
   * Value key under which an item may carry a MessageFormat; when present, its pattern replaces
   * the plain "Name" value as the last entry of the stored menu path.
   */
  public static final String messageFormatKey = "messageFormat";

  /**
   * Every key written is aPrefix + this + a suffix, so aPrefix "app." gives keys such as
   * "app.menuBar.item" and "app.menuBar.groups".
   */
  private static final String menuBarPrefix = "menuBar.";

  /**
   * Writes the properties of an <code>ILcyActiveSettable</code> to the configuration.
   * @param aMenuBar the menu bar.
   * @param aMenuItem the menu item.
   * @param aConfiguration the properties to which to write the menu item properties.
   * @param aPrefix the prefix for the properties.
   */
  public static void writeMenuItemProperties( ILcyMenuBar aMenuBar, ILcyActiveSettable aMenuItem, ALcyProperties aConfiguration, String aPrefix ) {
    // menu item position: menus + last menu
    String[] menus = aMenuBar.retrieveMenus( aMenuItem );
    // A null from retrieveMenus is treated as "no enclosing menus", so the length and arraycopy
    // below still work.
    if ( menus == null ) {
      menus = new String[]{};
    }
    // A value under this key that is not a MessageFormat makes the cast throw ClassCastException.
    MessageFormat message_format = (MessageFormat) aMenuItem.getValue( messageFormatKey );
    String last_menu;
    if ( message_format != null ) {
      last_menu = message_format.toPattern();
    }
    else {
      last_menu = (String) aMenuItem.getValue( "Name" );
    }

    // When the item has neither a format nor a name, an empty array is written, even if enclosing
    // menus were found.
    String[] menu_string_list = new String[0];
    if ( last_menu != null ) {
      // For example, menus {"File", "Export"} with label "PDF" give the stored path {"File",
      // "Export", "PDF"}.
      menu_string_list = new String[menus.length + 1];
      System.arraycopy( menus, 0, menu_string_list, 0, menus.length );
      menu_string_list[menu_string_list.length - 1] = last_menu;
    }
    aConfiguration.putStringArray( aPrefix + menuBarPrefix + "item", menu_string_list );

    // menu item group descriptors: descriptors over all menus + descriptor at last menu
    TLcyGroupDescriptor[] groups = aMenuBar.retrieveMenuGroupDescriptors( aMenuItem );
    // A null descriptor array is treated as empty, as with the menus above.
    if ( groups == null ) {
      groups = new TLcyGroupDescriptor[]{};
    }
    TLcyGroupDescriptor group_descriptor = aMenuBar.retrieveGroupDescriptor( aMenuItem );

    TLcyGroupDescriptor[] all_groups;
    // The item's own descriptor goes last, after one descriptor per enclosing menu; two menu
    // descriptors plus the item's own give three entries.
    if ( group_descriptor != null ) {
      all_groups = new TLcyGroupDescriptor[groups.length + 1];
      System.arraycopy( groups, 0, all_groups, 0, groups.length );
      all_groups[all_groups.length - 1] = group_descriptor;
    }
    else {
      all_groups = groups;
    }

    // Descriptors are stored through their toString form, one string per entry in the same order.
    String[] groups_string_list = new String[all_groups.length];
    for ( int j = 0; j < all_groups.length; j++ ) {
      TLcyGroupDescriptor current_group_descriptor = all_groups[j];
      groups_string_list[j] = current_group_descriptor.toString();
    }
    aConfiguration.putStringArray( aPrefix + menuBarPrefix + "groups", groups_string_list );

    // other information about item which might be of use
    aConfiguration.putBoolean( aPrefix + menuBarPrefix + "active", aMenuItem.isActive() );
    Object icon = aMenuItem.getValue( "SmallIcon" );

    // Only a TLcdImageIcon exposes a source name, so icons of any other type are not written.
    if ( icon instanceof TLcdImageIcon ) {
      TLcdImageIcon imageIcon = (TLcdImageIcon) icon;
      String icon_source = imageIcon.getSourceName();
      aConfiguration.putString( aPrefix + menuBarPrefix + "smallIcon", icon_source );
    }

    Object help_id = aMenuItem.getValue( "HelpID" );
    // The help id is written only when it is a String; other values are skipped without error.
    if ( help_id instanceof String ) {
      String help_string = (String) help_id;
      aConfiguration.putString( aPrefix + menuBarPrefix + "helpID", help_string );
    }

    // Both descriptions are cast to String and written without a null check, unlike the icon and
    // help id.
    String short_description = (String) aMenuItem.getValue( "ShortDescription" );
    aConfiguration.putString( aPrefix + menuBarPrefix + "shortDescription", short_description );

    String long_description = (String) aMenuItem.getValue( "LongDescription" );
    aConfiguration.putString( aPrefix + menuBarPrefix + "longDescription", long_description );

    aConfiguration.putBoolean( aPrefix + menuBarPrefix + "active", aMenuItem.isActive() );

    Object accelerator = aMenuItem.getValue( "AcceleratorKey" );
    // The accelerator is stored as its toString text, and only when present.
    if ( accelerator != null ) {
      aConfiguration.putString( aPrefix + menuBarPrefix + "acceleratorKey", accelerator.toString() );
    }

    // Any non-null value is stored as text, whatever its type.
    Object showActionName = aMenuItem.getValue( "ShowActionName" );
    if ( showActionName != null ) {
      aConfiguration.putString( aPrefix + menuBarPrefix + "showActionName", showActionName.toString() );
    }
  }

  /**
   * Writes the properties of an <code>ILcdAction</code> to the configuration.
   * @param aMenuBar the menu bar.
   * @param aMenuItem the menu item.
   * @param aConfiguration the properties to which to write the menu item properties.
   * @param aPrefix the prefix for the properties.
   */
  public static void writeActionProperties( ILcyMenuBar aMenuBar, ILcdAction aMenuItem, ALcyProperties aConfiguration, String aPrefix ) {
    // menu item position: menus + last menu
    String[] menus = aMenuBar.retrieveMenus( aMenuItem );
    // Same key layout and steps as writeMenuItemProperties, except that this method writes no
    // "active" key.
    if ( menus == null ) {
      menus = new String[]{};
    }
    MessageFormat message_format = (MessageFormat) aMenuItem.getValue( messageFormatKey );
    String last_menu;
    if ( message_format != null ) {
      last_menu = message_format.toPattern();
    }
    else {
      last_menu = (String) aMenuItem.getValue( "Name" );
    }

    String[] menu_string_list = new String[0];
    // With no label the path stays empty; otherwise the label is appended after the enclosing
    // menus.
    if ( last_menu != null ) {
      menu_string_list = new String[menus.length + 1];
      System.arraycopy( menus, 0, menu_string_list, 0, menus.length );
      menu_string_list[menu_string_list.length - 1] = last_menu;
    }
    aConfiguration.putStringArray( aPrefix + menuBarPrefix + "item", menu_string_list );

    // menu item group descriptors: descriptors over all menus + descriptor at last menu
    TLcyGroupDescriptor[] groups = aMenuBar.retrieveMenuGroupDescriptors( aMenuItem );
    if ( groups == null ) {
      groups = new TLcyGroupDescriptor[]{};
    }
    TLcyGroupDescriptor group_descriptor = aMenuBar.retrieveGroupDescriptor( aMenuItem );

    TLcyGroupDescriptor[] all_groups;
    // The action's own descriptor, when present, is appended after the menu descriptors, as above.
    if ( group_descriptor != null ) {
      all_groups = new TLcyGroupDescriptor[groups.length + 1];
      System.arraycopy( groups, 0, all_groups, 0, groups.length );
      all_groups[all_groups.length - 1] = group_descriptor;
    }
    else {
      all_groups = groups;
    }

    String[] groups_string_list = new String[all_groups.length];
    for ( int j = 0; j < all_groups.length; j++ ) {
      TLcyGroupDescriptor current_group_descriptor = all_groups[j];
      groups_string_list[j] = current_group_descriptor.toString();
    }
    aConfiguration.putStringArray( aPrefix + menuBarPrefix + "groups", groups_string_list );

    // other information about item which might be of use
    Object icon = aMenuItem.getValue( "SmallIcon" );

    if ( icon instanceof TLcdImageIcon ) {
      TLcdImageIcon imageIcon = (TLcdImageIcon) icon;
      String icon_source = imageIcon.getSourceName();
      aConfiguration.putString( aPrefix + menuBarPrefix + "smallIcon", icon_source );
    }

    Object help_id = aMenuItem.getValue( "HelpID" );
    if ( help_id instanceof String ) {
      String help_string = (String) help_id;
      aConfiguration.putString( aPrefix + menuBarPrefix + "helpID", help_string );
    }

    String short_description = (String) aMenuItem.getValue( "ShortDescription" );
    aConfiguration.putString( aPrefix + menuBarPrefix + "shortDescription", short_description );

    String long_description = (String) aMenuItem.getValue( "LongDescription" );
    aConfiguration.putString( aPrefix + menuBarPrefix + "longDescription", long_description );

    Object accelerator = aMenuItem.getValue( "AcceleratorKey" );
    if ( accelerator != null ) {
      aConfiguration.putString( aPrefix + menuBarPrefix + "acceleratorKey", accelerator.toString() );
    }

    Object showActionName = aMenuItem.getValue( "ShowActionName" );
    if ( showActionName != null ) {
      aConfiguration.putString( aPrefix + menuBarPrefix + "showActionName", showActionName.toString() );
    }
  }


}
