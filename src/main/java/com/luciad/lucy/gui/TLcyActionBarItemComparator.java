package com.luciad.lucy.gui;

import com.luciad.lucy.util.language.TLcyLang;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class implementing a comparator which is configured by a set of group descriptors,
 * each with a string defining the wanted order. Given a TLcyActionBarItem, the corresponding
 * comparator is found back through the set of given group descriptors.
 */
public class TLcyActionBarItemComparator implements Comparator<TLcyActionBarItem> {
  /**
   * The sort strings are matched exactly and case-sensitively in createComparator.
   */
  public static final String ABC = "abc";
  public static final String ZYX = "zyx";
  private static final String REVERSE_ABC = "cba";
  public static final String SUB_MENUS_LAST = "subMenusLast";
  public static final String SUB_MENUS_FIRST = "subMenusFirst";
  public static final String FIXED = "fixed:";
  public static final String END = "end";
  public static final String START = "start";

  /**
   * Keyed by TLcyGroupDescriptor built from the part before ';', so lookups in compare rely on
   * TLcyGroupDescriptor equality and hashing.
   */
  private final Map<TLcyGroupDescriptor, Comparator<TLcyActionBarItem>> groupComparators = new HashMap<TLcyGroupDescriptor, Comparator<TLcyActionBarItem>>();

  /**
   * Creates a new comparator for TLcyActionBarItems.
   * Input array string, e.g. String[] { <groupDescriptor1> ";sort=zyx", <groupDescriptor2> ";sort=abc", ... }.
   *
   * @param aGroupDescriptors the group descriptors which define which group map contains how
   *                          to compare the ILcdAction/ILcyActiveSettable within the group of a group menu.
   */
  public TLcyActionBarItemComparator( String[] aGroupDescriptors ) {
    if ( aGroupDescriptors != null ) {
      for ( String s : aGroupDescriptors ) {
        // Only the first two ';'-separated parts are read, e.g. "grp;sort=abc" gives group "grp"
        // and order "abc"; an entry without ';' is ignored.
        String[] result = s.split( ";" );
        if ( result.length > 1 ) {
          result[ 1 ] = result[ 1 ].trim();
          if ( result[ 1 ].startsWith( "sort=" ) ) {
            // An unknown order name throws IllegalArgumentException here, so one bad entry makes
            // the whole constructor fail.
            Comparator<TLcyActionBarItem> comparator = createComparator( result[ 1 ].substring( "sort=".length() ) );
            if ( comparator != null ) {
              // A later entry for the same group replaces an earlier one.
              groupComparators.put( new TLcyGroupDescriptor( result[ 0 ] ), comparator );
            }
          }
        }
      }
    }
  }

  /**
   * Creates a Comparator following the name of one of it's String constants.
   * Possible sortOrder Strings:
   * "abc" : ascending order, sorted on display text per item
   * "zyx" : descending order, sorted on display text per item
   * "cba" : descending order, sorted on display text per item
   * "start" : order the items on descending insertTime (the last added item is the first)
   * "end" : order the items on ascending insertTime (the last inserted item is the last)
   * "subMenusFirst" : put the sub menu's first followed by the execution-items
   * "subMenusLast" : put the sub menu's last, preceded by the execution-items
   * "fixed" : order the items following the given order names. In String
   * : use ! to separate the items AND NOTE that FIXED is always case sensitive
   *
   * @param aSortOrderName the name of the sorting.
   * @return a Comparator matching the given aSortOrderName.
   */
  protected Comparator<TLcyActionBarItem> createComparator( String aSortOrderName ) {
    if ( aSortOrderName.equals( ABC ) ) {
      return new TextAscendingComparator();
    } else if ( aSortOrderName.equals( ZYX ) || aSortOrderName.equals( REVERSE_ABC ) ) {
      return new TextDescendingComparator();
    } else if ( aSortOrderName.equals( SUB_MENUS_FIRST ) ) {
      return new SubMenusFirstComparator();
    } else if ( aSortOrderName.equals( SUB_MENUS_LAST ) ) {
      return new SubMenusLastComparator();
    } else if ( aSortOrderName.startsWith( FIXED ) ) {
      return new FixedOrderComparator( aSortOrderName.substring( FIXED.length() ) );
    } else if ( aSortOrderName.equals( START ) ) {
      return new InsertTimeDescendingComparator();
    } else if ( aSortOrderName.equals( END ) ) {
      return new InsertTimeAscendingComparator();
    } else {
      throw new IllegalArgumentException( "Unknown sort order name: " + aSortOrderName );
    }
  }

  public int compare( TLcyActionBarItem aO1, TLcyActionBarItem aO2 ) {
    // Determine the comparator
    TLcyGroupDescriptor g = null;

    // The comparator is chosen from aO1 only; if the two items belong to groups with different
    // sort orders, the result is not symmetric.
    if ( aO1.isMenu() ) {
      TLcyGroupDescriptor[] mgd = aO1.getMenuGroupDescriptors();
      if ( mgd != null ) {
        // A sub-menu is ranked by the descriptor of its deepest menu level; an empty array throws
        // ArrayIndexOutOfBoundsException.
        g = mgd[ mgd.length - 1 ];
      }
    } else {
      g = aO1.getGroupDescriptor();
    }

    Comparator<TLcyActionBarItem> sortOrder = groupComparators.get( g );
    if ( sortOrder == null ) {
      //items whose group descriptor has no configured sort order are not sorted.
      return 0;
    }

    return sortOrder.compare( aO1, aO2 );
  }

  private static class InsertTimeAscendingComparator implements Comparator<TLcyActionBarItem> {
    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      // The long difference is narrowed to int, which changes sign when the two times are more
      // than Integer.MAX_VALUE apart.
      return (int) ( o1.getInsertTime() - o2.getInsertTime() );
    }
  }

  private static class InsertTimeDescendingComparator implements Comparator<TLcyActionBarItem> {
    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      return (int) ( o2.getInsertTime() - o1.getInsertTime() );
    }
  }

  /**
   * {@link java.util.Comparator} on a menu.
   * Put the sub-menu's first followed by the ILcyActionBar-items.
   */
  private static class SubMenusFirstComparator implements Comparator<TLcyActionBarItem> {

    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      // Sub-menus map to 0 and other items to 1, so sub-menus sort first; items of the same kind
      // compare equal and keep their order under a stable sort.
      int one = o1.isMenu() ? 0 : 1;
      int two = o2.isMenu() ? 0 : 1;
      return one - two;
    }
  }

  /**
   * {@link java.util.Comparator} on a menu.
   * Put the sub-menu's last, preceded by the ILcyActionBar-items.
   */
  private static class SubMenusLastComparator implements Comparator<TLcyActionBarItem> {

    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      int one = o1.isMenu() ? 1 : 0;
      int two = o2.isMenu() ? 1 : 0;
      return one - two;
    }
  }

  /**
   * {@link java.util.Comparator} on an item's display text.
   * Compares in ascending order.
   */
  private static class TextAscendingComparator implements Comparator<TLcyActionBarItem> {

    /**
     * Uses a collator for the default locale, so the order follows locale rules rather than raw
     * char codes.
     */
    private Collator collator = Collator.getInstance();

    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      String one = o1.getText();
      String two = o2.getText();
      // An item without text compares equal to everything, which can break transitivity when items
      // with and without text are mixed.
      if ( one == null || two == null ) {
        return 0;
      } else {
        return collator.compare( one, two );
      }
    }
  }

  /**
   * {@link java.util.Comparator} on an item's display text.
   * Compares in descending order.
   */
  private static class TextDescendingComparator implements Comparator<TLcyActionBarItem> {

    private Collator collator = Collator.getInstance();

    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      String one = o1.getText();
      String two = o2.getText();
      if ( one == null || two == null ) {
        return 0;
      } else {
        // The arguments are swapped to reverse the ascending order.
        return collator.compare( two, one );
      }
    }
  }

  /**
   * Places in a fixed order all the menu items for which a fixed position is defined.
   * These names will be keys into a resource bundle.
   * All remaining menu items are considered "last".
   */
  private static class FixedOrderComparator implements Comparator<TLcyActionBarItem> {

    //ordered list of the translated names of the fixed items
    private List<String> fixedNames = new ArrayList<String>();

    /**
     * Creates a FixedOrderComparator. The aParam object can be a String as follows :
     * String aParam = "mainMenuOpenFile!mainMenuExit!mainMenuClose";
     *
     * @param aParam the param.
     */
    public FixedOrderComparator( String aParam ) {
      String[] names = aParam.split( "!" );
      for ( String s : names ) {
        // Names are stored translated because getText returns display text; an untranslated key
        // would never match.
        fixedNames.add( TLcyLang.getString( s ) );
      }
    }

    public int compare( TLcyActionBarItem o1, TLcyActionBarItem o2 ) {
      int one = fixedNames.indexOf( o1.getText() );
      int two = fixedNames.indexOf( o2.getText() );

      // Names not in the list sort after listed ones, e.g. with list [a,b]: b before x, x equal to
      // y.
      if ( one == -1 && two == -1 ) {
        return 0;
      } else if ( one == -1 ) {
        return 1;
      } else if ( two == -1 ) {
        return -1;
      }
      return one - two;
    }
  }
}
