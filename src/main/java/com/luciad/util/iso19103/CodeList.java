package com.luciad.util.iso19103;

/**
 * <p> A list of codes this can be seen as a list of possible concepts, for example locale "en",
 * "nl", "fr", "de" is the list of possible locales.</p>
 */
public interface CodeList {
  /**
   * <p> Get the number of possible codes in the list.</p>
   *
   * @return the number of defined codes
   */
  public int size();

  /**
   * <p> Get a code item by its index.</p>
   *
   * @param aIndex the index of the code item in the code list
   * @return Code the code item
   */
  public Code get( int aIndex );

  /**
   * <p> Get a code item by its name.</p>
   *
   * @param aName the name of the code item to be looked up
   * @return the code item or null if not found
   */
  public Code getByName( String aName );

  /**
   * <p>Get the name of the code list</p>
   *
   * @return the name of the code list
   */
  public String getName();
}
