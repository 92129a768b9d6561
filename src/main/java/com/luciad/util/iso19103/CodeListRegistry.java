package com.luciad.util.iso19103;

/**
 * <p>A registry for finding code lists.</p>
 */
public interface CodeListRegistry {
  /**
   * <p> Get the code list by its name.</p>
   *
   * @param aCodeListName the name of the code list
   * @return the code list
   */
  public CodeList getCodeList( String aCodeListName );

  /**
   * <p> Get the code list to which the given code belongs.</p>
   *
   * @param aCode a code
   * @return the code list to which the given code belongs
   */
  public CodeList getCodeListOf( Code aCode );
}
