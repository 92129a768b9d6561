package com.luciad.format.pol;

/**
 * Read-only view of the type names collected while decoding.
 */
public interface PolTypeTable {
  boolean containsType( String aTypeName );

  int indexOfType( String aTypeName );

  /**
   * return the number of types available in this TypeTable.
   */
  int getTypeCount();

  /**
   * return the type name at the given index.
   */
  String getTypeName( int aIndex );
}
