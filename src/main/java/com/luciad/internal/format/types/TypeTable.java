package com.luciad.internal.format.types;

import com.luciad.format.pol.PolTypeTable;

/**
 * Extension of PolTypeTable
 */
public interface TypeTable extends PolTypeTable {

  /**
   * Adds a new named type to this index set and assigns it the first free type index.
   *
   * @param aName type name to register
   *
   * @return the id of the newly registered index.
   */
  public int addType(String aName);

  /**
   * Adds a new type to this index set at the given index.
   * <p/>
   * This method is meant to extend existing indices with new, custom types.
   *
   * @param aName type name to register
   * @param aTypeIndex the index
   *
   * @throws IllegalArgumentException if a type with the same name already exists.
   */
  public void registerType(String aName, int aTypeIndex);
}
