/*
 * Selects one ElementSet through the query slot inherited from CswAbstractQuery. It offers shared
 * selections for the predefined sets and a lookup by name.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;

/**
 * Data object selecting an {@link ElementSet}.
 */
public class ElementSetSelection extends CswAbstractQuery {

  /**
   * Shared selections for the three predefined element sets.
   */
  public static final ElementSetSelection BRIEF_SELECTION = new ElementSetSelection( ElementSet.BRIEF );
  public static final ElementSetSelection SUMMARY_SELECTION = new ElementSetSelection( ElementSet.SUMMARY );
  public static final ElementSetSelection FULL_SELECTION = new ElementSetSelection( ElementSet.FULL );

  public ElementSetSelection() {
  }

  public ElementSetSelection( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public ElementSetSelection( ElementSet aSet ) {
    setQuery( aSet );
  }

  public ElementSetSelection( String aName ) {
    // Known names reuse the predefined sets. For example "summary" gives ElementSet.SUMMARY, while
    // any other name wraps a new ElementSet. The fallback object is built on every call, even when
    // the name is found.
    this( ElementSet.byName().getOrDefault( aName, new ElementSet( aName ) ) );
  }

  @Override
  public String toString() {
    // Returns a placeholder text when no set has been selected.
    return getQuery() == null ? "<unknown set name>" : getQuery().getName();
  }
}
