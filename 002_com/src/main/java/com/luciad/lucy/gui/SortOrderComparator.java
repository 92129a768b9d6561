package com.luciad.lucy.gui;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparator that holds multiple comparator instances for the different sort orders in a
 * configuration file.
 * <p/>
 * The following sort orders exists:
 * <ul>
 * <li>sort=abc: sort on the text of the menu item in alphabetical order</li>
 * <li>sort=zyx: sort on the text of the menu item in reverse alphabetical order</li>
 * <li>sort=cba: same as zyx</li>
 * <li>sort=subMenusFirst: sort on whether a menu item is empty or not, to make sure submenus are
 * shown first</li>
 * <li>sort=subMenusLast: sort on whether a menu item is empty or not, to make sure submenus are
 * shown last</li>
 * <li>sort=fixed:&lt;item 1!item 2!...!item n&gt;: sort all menu items attached to one item in a
 * fixed order. Items that are not listed are placed after the listed ones.</li>
 * <li>sort=start: sort on the order of the menu items, highest order first</li>
 * <li>sort=end: sort on the order of the menu items, lowest order first</li>
 * </ul>
 * For the sort=fixed mode, a typical example is:<br>
 * IL_TITLE.Zoom;sort=fixed:IL_TITLE.Zoom!IL_TITLE.Zoom.In!IL_TITLE.Zoom.Out!IL_TITLE.Center!IL_TITLE.Focus!IL_TITLE.Center!IL_TITLE.Focus.Up!IL_TITLE.Focus.Down!IL_TITLE.Focus.Left!IL_TITLE.Focus.Right
 * <p/>
 * As you can see, the first entry is used to couple the desired sort mode to a group name.
 * <p/>
 * You can add your own sort orders by overriding the method <code>createComparator</code>
 * and use the returned <code>Comparator</code> for the name of your sort.
 */
public class SortOrderComparator implements Comparator {

  // supported sort orders
  public static final String SORT_ABC = "abc";
  public static final String SORT_ZYX = "zyx";
  /**
   * A private alias; createComparator treats it the same as SORT_ZYX.
   */
  private static final String SORT_CBA = "cba";
  public static final String SUB_MENUS_LAST = "subMenusLast";
  public static final String SUB_MENUS_FIRST = "subMenusFirst";
  public static final String FIXED_PREFIX = "fixed:";
  public static final String END = "end";
  public static final String START = "start";

  /**
   * If two specs produce equal group descriptors, the later spec replaces the earlier one.
   */
  private final Map<TLcyGroupDescriptor, Comparator<ItemInfo>> sortOrders = new HashMap<TLcyGroupDescriptor, Comparator<ItemInfo>>();

  public SortOrderComparator(String[] orderSpecs) {
    // With no specs the map stays empty, so compare returns 0 for every pair.
    if (orderSpecs == null) {
      return;
    }

    // for each coupling between a TLcyGroupDescriptor and a sort order
    for (String coupling : orderSpecs) {
      // the group definition and the sort order are separated by a semicolon
      String[] groupDefinitionAndMode = coupling.split(";");
      // An entry without a semicolon is skipped without error. Anything after a second semicolon
      // is ignored.
      if (groupDefinitionAndMode.length > 1) {
        // ignore whitespace
        groupDefinitionAndMode[1] = groupDefinitionAndMode[1].trim();

        // next, make sure the second part has a sort order in it
        if (groupDefinitionAndMode[1].startsWith("sort=")) {
          // Example: "IL_TITLE.Zoom; sort=abc" gives the group "IL_TITLE.Zoom" and the name "abc".
          // Only the mode part is trimmed; the group part is used as written.
          String sortOrderName = groupDefinitionAndMode[1].substring("sort=".length());

          // create a Comparator that can handle that sort order
          Comparator<ItemInfo> comparator = createComparator(sortOrderName);
          // The base createComparator never returns null, so this check only matters for
          // overrides.
          if (comparator != null) {
            sortOrders.put(new TLcyGroupDescriptor(groupDefinitionAndMode[0]), comparator);
          }
        }
      }
    }
  }

  /**
   * Returns a new comparator for a sort order. Supported comparator names:
   * <ul>
   * <li>SORT_ABC
   * <li>SORT_ZYX
   * <li>SORT_CBA
   * <li>SUB_MENUS_LAST
   * <li>SUB_MENUS_FIRST
   * <li>FIXED_PREFIX
   * <li>END
   * <li>START
   * </ul>
   * Override for more sophisticated ways to sort.
   * @return the new comparator.
   * @throws IllegalArgumentException when you call a sort order that does not exist.
   */
  protected Comparator<ItemInfo> createComparator(String sortOrderName) {
    // Names are matched exactly and case-sensitively.
    if (sortOrderName.equals(SORT_ABC)) {
      return new TextComparator();
    } else if (sortOrderName.equals(SORT_ZYX) || sortOrderName.equals(SORT_CBA)) {
      return new ReverseTextComparator();
    } else if (sortOrderName.equals(SUB_MENUS_FIRST)) {
      return new SubMenusFirstComparator();
    } else if (sortOrderName.equals(SUB_MENUS_LAST)) {
      return new SubMenusLastComparator();
    } else if (sortOrderName.startsWith(FIXED_PREFIX)) {
      // The rest after "fixed:" is passed on, e.g. "A!B" for "fixed:A!B".
      return new FixedOrderComparator(sortOrderName.substring(FIXED_PREFIX.length()));
    } else if (sortOrderName.equals(START)) {
      return new ReverseOrderComparator();
    } else if (sortOrderName.equals(END)) {
      return new OrderComparator();
    } else {
      // This is thrown out of the constructor, so one unknown name stops the whole comparator from
      // being built.
      throw new IllegalArgumentException("Unknown sort order name: " + sortOrderName);
    }
  }

  /**
   * Compares two <code>ItemInfo</code> objects, using the sort order of the group of the first item.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA is smaller, 0 if itemA is equal to itemB, a positive number
   *         if itemA is bigger.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // get the group descriptor for this item
    TLcyGroupDescriptor groupDescriptor = null;
    // An empty item has no leaf descriptor, so the last path descriptor stands in for it. A
    // non-null groupDescriptors array must not be empty.
    if (itemA.isEmpty()) {
      TLcyGroupDescriptor[] groupDescriptors = itemA.getGroupDescriptors();
      if (groupDescriptors != null) {
        groupDescriptor = groupDescriptors[groupDescriptors.length - 1];
      }
    } else {
      groupDescriptor = itemA.getGroupDescriptor();
    }

    // Only itemA's group selects the comparator. A null or unmapped group gives 0.
    Comparator<ItemInfo> comparator = sortOrders.get(groupDescriptor);
    if (comparator == null) {
      // no sort order, no sort
      return 0;
    } else {
      return comparator.compare(itemA, itemB);
    }
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    // Both arguments must be ItemInfo instances, or the cast throws.
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }
}
