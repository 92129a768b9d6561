package com.luciad.util.iso19103;

import java.util.Vector;

/**
 * <p>Abstract implementation of a code list, it helps to administer the list and the lookups to the
 * list componentes.</p>
 */
public abstract class AbstractCodeList
    implements CodeList {

  private Vector codes = new Vector();

  @Override
  public int size() {
    return codes.size();
  }

  @Override
  public Code get( int aIndex ) {
    return (Code) codes.elementAt( aIndex );
  }

  @Override
  public Code getByName( String aName ) {
    for ( int i = 0; i < size(); i++ ) {
      // The match ignores case and the scan is linear; addCode keeps names unique, so at most one
      // code matches.
      if ( get( i ).getName().equalsIgnoreCase( aName ) ) {
        return get( i );
      }
    }
    return null;
  }

  /**
   * <p> Add a code to the code list.</p>
   *
   * @param aCode a code to be added to the code list.
   */
  protected void addCode( Code aCode ) {
	    // Duplicates are checked ignoring case, the same way getByName matches, so no name can
	    // resolve to two codes.
	    for (int i = 0; i < size(); i++) {
	      if (get(i).getName().equalsIgnoreCase(aCode.getName())) {
	        throw new IllegalArgumentException("Code with name "+aCode.getName()+" already exists.");
	      }
	    }    

	    codes.addElement( aCode );
  }
}
