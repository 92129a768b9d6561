package com.luciad.util;

/** Simple interface defining the Characterset.
 * Classes implementing this interface can set(and get) their charset for the purpose
 * of String parsing.
 */
public interface ILcdCharsetSettable {
  /** Sets the characterset in the Class implementing this interface.
   * @param aCharset the characterset used for String parsing.
   */
  public void setCharacterSet(String aCharset);

  /** Gets the Characterset set in the Classes that implement this interface.
   */
  public String getCharacterSet();
}
