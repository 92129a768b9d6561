package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.gui.ILcyActiveSettable;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Class keeping track of the menu items which are registered with a certain Area of Interest.
 */
class AreaOfInterestMenuItems {

  /**
   * Weak keys let entries disappear once an area is unreachable. Because AreaOfInterest uses
   * identity equality, lookups only succeed with the same instance.
   */
  private static Map menuItemsByArea = new WeakHashMap();
  private static Map formatsByArea = new WeakHashMap();

  /**
   * Registers the menu item showing the Area of Interest and the MessageFormat formatting
   * the menu item's text.
   *
   * @param aAreaOfInterest The area of interest for which the menu item has been created.
   * @param aMenuItem       The corresponding menu item.
   * @param aFormat         The message format formatting the menu item's text.
   */
  public static void register(AreaOfInterest aAreaOfInterest, ILcyActiveSettable aMenuItem, MessageFormat aFormat) {
    // The menu item is held weakly so this map never keeps it alive. The format is held strongly
    // for as long as the area lives. Registering the same area again replaces both entries.
    menuItemsByArea.put(aAreaOfInterest, new WeakReference(aMenuItem));
    formatsByArea.put(aAreaOfInterest, aFormat);
  }

  /**
   * Returns the menu item registered with the Area of Interest. Note that the
   * menu item is kept for a weak reference. As a result the return value can be <code>null</code>
   * even if the item has been registered.
   *
   * @param aAreaOfInterest The area of interest registered in a previous call to
   *                        {@link #register(AreaOfInterest, ILcyActiveSettable, MessageFormat)}.
   * @return The menu item registered if it is available.
   */
  public static ILcyActiveSettable getMenuItem(AreaOfInterest aAreaOfInterest) {
    // Null when the area was never registered. The inner get returns null once the menu item has
    // been collected.
    WeakReference weak_menu_item = (WeakReference) menuItemsByArea.get(aAreaOfInterest);
    if (weak_menu_item != null) {
      return (ILcyActiveSettable) weak_menu_item.get();
    }
    return null;
  }

  /**
   * @param aAreaOfInterest The area of interest registered in a previous call to
   *                        {@link #register(AreaOfInterest, ILcyActiveSettable, MessageFormat)}.
   * @return The message format registered.
   */
  public static MessageFormat getFormat(AreaOfInterest aAreaOfInterest) {
    return (MessageFormat) formatsByArea.get(aAreaOfInterest);
  }

}
