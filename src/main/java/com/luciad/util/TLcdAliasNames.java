package com.luciad.util;

/**
 * Class for storing a list of alias names for an array of names.
 */
public class TLcdAliasNames {
  /**
   * The array of names.
   */
   private String[] names;
  /**
   * An array of string arrays. Each string array holds the alias names
   * of the name with the same index.
   */
   private String[][] aliasNames;

/**
 * Constructor initialising with empty arrays.
 */
  public TLcdAliasNames(){
    this.names = new String[0];
    this.aliasNames = new String[0][0];
  }

/**
 * Constructor initialising with appropriate arrays.
 */
  public TLcdAliasNames(String[] aNames, String[][] aAliasNames){
     // Both arrays are stored by reference, so later changes by the caller show up here.
     this.setNames(aNames);
     this.setAliasNames(aAliasNames);
  }

  public int getCount(){
    return this.names.length;
  }

  /**
   * Get the names.
   */
  public String[] getNames(){
    return this.names;
  }
  /**
   * Set the names.
   * @param aNames ordered array of names.
   */
  public void setNames(String[] aNames){
    this.names = aNames;
  }
  /**
   * Get the alias names.
   */
  public String[][] getAliasNames(){
    return this.aliasNames;
  }
  /**
  * Set the list of alias names.
  * @param aAliasNames each string array has to correspond with the alias names of the name.
  */
  public void setAliasNames(String[][] aAliasNames){
    this.aliasNames = aAliasNames;
  }


/**
 * Find the name for an ID.
 */
 public String findName(int aIndex){
   // Out-of-range indices yield an empty string instead of throwing.
   if (aIndex < 0 || aIndex >= this.getNames().length) return "";
   return this.getNames()[aIndex];
 }

/**
 * Find the ID that corresponds to the name or one of its alias names.
 * Return -1 if nothing was found.
 */
 public int findID(String aName) {
    boolean found = false;
    int i = 0;
    String[] names = getNames();
    String[][] alias_names = getAliasNames();
    int n = names.length;
    while (!found && (i < n)) {
      // Matching ignores case, so "ABC" finds a name stored as "abc". A null aName throws
      // NullPointerException.
      if (aName.equalsIgnoreCase(names[i])) {
        found = true;
      }
      else {
        // Assumes aliasNames has at least as many rows as names and no null row; otherwise this
        // line throws.
        String[] alias = alias_names[i];
        int j = 0;
        while (!found && (j < alias.length)) {

            if (aName.equalsIgnoreCase(alias[j])) {
              found = true;
            }
            else {
              j++;
            }
        }
      }
      // i is incremented even after a match, which is why the result below is i-1.
      i++;
    }
    // The first matching index wins when a name or alias occurs more than once.
    if (found) return i-1;
    else return -1;
  }
}
