package com.luciad.util;

/**
 * This class provides a set of utility methods to manipulate strings.
 */
public final class TLcdStringUtil {

  /**     
   * Returns true if this <code>String</code> starts with a given prefix, 
   * regardless of the case of the two strings.
   *
   * @param aString the string to check.
   * @param aPrefix the prefix to match.
   *      
   * @return true if the given <code>String</code> starts with the specified 
   *      prefix regardless of case.
   */
  public static boolean startsWithIgnoreCase(String aString, String aPrefix) {
    // regionMatches returns false rather than throwing when the prefix is longer than aString.
    return aString.regionMatches(true, 0, aPrefix, 0, aPrefix.length());
  }

  /**
   * Returns true if this <code>String</code> starts with a given prefix at a 
   * specified index, regardless of the case of the two strings.
   *  
   * @param aString the string to check.
   * @param aPrefix the prefix to match.
   * @param aStringOffset the position to search for the given prefix.
   *  
   * @return true if the given <code>String</code> starts with the specified 
   *      prefix at the specified index regardless of case.
   */
  public static boolean startsWithIgnoreCase(String aString, String aPrefix, int aStringOffset) {
    // A negative offset, or one that leaves too few characters, gives false, not an exception.
    return aString.regionMatches(true, aStringOffset, aPrefix, 0, aPrefix.length());
  }

  /**
   * Returns true if this <code>String</code> ends with a given suffix,
   * regardless of the case of the two strings.
   *
   * @param aString the string to check.
   * @param aSuffix the suffix to match.
   * 
   * @return true if the given <code>String</code> ends with the specified 
   *      suffix regardless of case.
   */
  public static boolean endsWithIgnoreCase(String aString, String aSuffix) {
    int suffix_length = aSuffix.length();
    // Offset where the suffix would start, e.g. 8 - 4 = 4 for "file.TXT" and ".txt". If the suffix
    // is longer than aString this is negative and regionMatches returns false instead of throwing.
    int prefix_length = aString.length() - suffix_length;
    return aString.regionMatches(true, prefix_length, aSuffix, 0, suffix_length);
  }

  /**
   * Replaces the prefix of the given length of the given 
   * <code>String</code> with a new prefix. The suffix won't be modified, 
   * the new prefix "inherits" the case of the replaced prefix.
   * For instance, <code>replacePrefixPreserveCase("HELLO", 3, "b")</code>
   * returns "BLO".
   *    
   * @param aString the old string.
   * @param aPrefixLength the length of the prefix to replace.             
   * @param aNewPrefix the new prefix string.
   * 
   * @return The new string.
   */
  public static String replacePrefixPreserveCase(String aString, int aPrefixLength, String aNewPrefix) {
    // Throws StringIndexOutOfBoundsException when aPrefixLength is negative or larger than the
    // string length.
    String prefix = aString.substring(0, aPrefixLength);
    String suffix = aString.substring(aPrefixLength);
    return toMatchingCase(aNewPrefix, prefix) + suffix;
  }

  /**
   * Replaces the suffix of the given length of the given 
   * <code>String</code> with a new suffix. The prefix won't be modified. 
   * The new suffix "inherits" the case of the replaced suffix.
   * For instance, <code>replaceSuffixPreserveCase("HELLO", 3, "b")</code>
   * returns "HEB".
   *
   * @param aString the old string.
   * @param aSuffixLength the length of the suffix to replace.  
   * @param aNewSuffix the new suffix.            
   * 
   * @return The new string.
   */
  public static String replaceSuffixPreserveCase(String aString, int aSuffixLength, String aNewSuffix) {
    // E.g. "HELLO" with 3 gives 2: the prefix "HE" is kept and the replaced suffix "LLO" is all
    // upper case, so "b" becomes "B".
    int prefix_length = aString.length() - aSuffixLength;
    // Throws StringIndexOutOfBoundsException when aSuffixLength is negative or larger than the
    // string length.
    String prefix = aString.substring(0, prefix_length);
    String suffix = aString.substring(prefix_length);
    return prefix + toMatchingCase(aNewSuffix, suffix);
  }

  /**
   * Change the case of the given <code>String</code> to match the case of 
   * <code>aCaseString</code>. If all letters of <code>aCaseString</code> are
   * upper- or lower case, all letters of aString will be converted to 
   * respectively upper- or lower case. If they don't have the same case,
   * <code>aString</code> keeps unchanged. For instance, 
   * <code>toMatchingCase("HELLO", "lo")</code> 
   * returns "hello", <code>toMatchingCase("hello", "L")</code> returns
   * "HELLO", <code>toMatchingCase("HELLO", "Lo")</code> returns "HELLO".
   *    
   * @param aString the string to change.
   * @param aCaseString the base case string.        
   * 
   * @return The new string that has the same case as <code>aCaseString</code>.
   */
  public static String toMatchingCase(String aString, String aCaseString) {
    // Upper case is tested first, so a case string with no cased letters, such as "12", counts as
    // all upper case and aString is upper-cased. toUpperCase and toLowerCase use the default
    // locale.
    return isAllUpperCase(aCaseString) ? aString.toUpperCase() : 
           (isAllLowerCase(aCaseString) ? aString.toLowerCase() : aString);
  }

  /**
   * Returns whether the letters of the given <code>String</code> are all lower
   * case.
   * 
   * @param aString the <code>String</code> to check.
   * 
   * @return Returns whether all letters of the given <code>String</code> are
   *     all lower case.
   */
  private static boolean isAllLowerCase(String aString) {
    for (int index = 0; index < aString.length(); index++) {
      // Only cased letters decide; digits, spaces and punctuation are skipped.
      if (Character.isUpperCase(aString.charAt(index))) return false;
    }
    return true;
  }

  /**
   * Returns whether the letters of the given <code>String</code> are all upper
   * case.
   * 
   * @param aString the <code>String</code> to check.
   * 
   * @return Returns whether all letters of the given <code>String</code> are
   *     all upper case.
   */
  private static boolean isAllUpperCase(String aString) {
    for (int index = 0; index < aString.length(); index++) {
      if (Character.isLowerCase(aString.charAt(index))) return false;
    }
    return true;
  }

  /**
   * Returns the given <code>String</code> with its first character in upper case; the other
   * characters are left as they are.
   *
   * @param aString the <code>String</code> to capitalize, may be <code>null</code>.
   *
   * @return the capitalized <code>String</code>, or <code>aString</code> itself when it is
   *     <code>null</code> or empty.
   */
  public static String capitalizeFirstCharacter(String aString) {
    if (aString == null || aString.isEmpty()) {
      return aString;
    }
    return Character.toUpperCase(aString.charAt(0)) + aString.substring(1);
  }
}
