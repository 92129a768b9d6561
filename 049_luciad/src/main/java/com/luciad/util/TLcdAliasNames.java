package com.luciad.util;

/**
 * Mapping from names to a list of alias names.
 * <p>
 *   A mapping consists of an array of names, and another array of arrays holding aliases for each name.
 * </p>
 * <p>
 *   This class is not thread safe.
 * </p>
 */
public class TLcdAliasNames {

  /**
   * Both arrays start empty so getCount, findName and findID work on a fresh instance without null
   * checks.
   */
  private String[] names = new String[0];
  private String[][] aliasNames = new String[0][0];

  /**
   * Creates a TLcdAliasNames with empty arrays.
   */
  public TLcdAliasNames() {
  }

  /**
   * Constructs a TLcdAliasNames with the provided arrays.
   * @param aNames the array holding the names.
   * @param aAliasNames the holding for each name a list of aliases.
   */
  public TLcdAliasNames( String[] aNames,  String[][] aAliasNames ) {
    // Names and aliases are stored as given; findID expects aliasNames to have at least one entry
    // per name.
    setNames(aNames);
    setAliasNames(aAliasNames);
  }

  /**
   * Returns the count.
   * @return the number of names
   */
  public int getCount() {
    return names.length;
  }

  /** Returns the stored names.
   * @return the array of names.
   */
  public String[] getNames() {
    return names;
  }

  /**
   * Sets the provided names.
   * @param aNames the array holding the names.
   */
  public void setNames( String[] aNames ) {
    names = aNames;
  }

  /**
   * Returns a double array with the alias names for each name.
   * @return an array of aliasnames (o.a. string arrays).
   */
   public String[][] getAliasNames() {
    return aliasNames;
  }

  /**
   * Sets the provided aliasnames.
   * @param aAliasNames the array holding for each name a list of aliases.
   */
  public void setAliasNames( String[][] aAliasNames ) {
    aliasNames = aAliasNames;
  }

  /**
   * Searches for the name corresponding to aIndex and
   * returns it as a String.
   * @param aIndex the index for which the corresponding displayname is serched for.
   * @return the displayname as a string.
   */
  public String findName( int aIndex ) {
    // Out-of-range indexes, including negatives, yield an empty string rather than an exception.
    if( aIndex >= 0 && aIndex < getNames().length ) {
       return getNames()[aIndex];
    } else {
       return "";
    }
  }

  /**
   * Searches for the index in the names array that
   * corresponds to the specified name input string (ignoring
   * capitalization). When the name is not found, -1 is returned.
   *
   * To determine if an name could identify the index, the following compares are
   * done:<p>
   *
   * <ol>
   *  <li>aName.equalsIgnoreCase( names[index] )</li>
   *  <li>aName.equalsIgnoreCase( <em>any of the aliases</em> of aliasNames[index] )</li>
   * </ol>
   *
   * @param aName the name to the corresponding.
   * @return the index in the array of names.
   */
  public int findID( String aName ) {
    boolean found=false;
    int i=0;
    // Reads through the getters, so subclasses overriding them change what is searched.
    String[] names = getNames();
    String[][] alias_names = getAliasNames();
    int n = names.length;
    while ( !found && i < n ) {
      // A null aName throws NullPointerException here on the first iteration when there is at
      // least one name.
      if ( aName.equalsIgnoreCase( names[i] ) ) {
        found=true;
      } else {
        // check alias names
        String[] alias = alias_names[i];
        for ( int j = 0; !found && j < alias.length; j++ ) {
          if ( aName.equalsIgnoreCase( alias[j] ) ) {
            found=true;
          }
        }
      }
      // The counter advances even on the matching pass, so it ends one past the hit.
      i++;
    }
    if ( found ) {
      // Undoes the extra increment; a match at index 2 leaves i at 3 and returns 2.
      return (i - 1);
    } else {
      return -1;
    }
  }

}
