package com.luciad.ogc.csw.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an ElementSet type.
 */
public class ElementSet {

  private final String name;

  /**
   * Equality goes by name, so a new ElementSet("brief") equals BRIEF.
   */
  public static final ElementSet BRIEF = new ElementSet( "brief" );
  public static final ElementSet SUMMARY = new ElementSet( "summary" );
  public static final ElementSet FULL = new ElementSet( "full" );

  /**
   * A null name makes hashCode and equals throw.
   */
  public ElementSet( String aName ) {name = aName;}

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( aObject == null ) {return false;}
    // Exact class match, so a subclass with the same name is never equal.
    if ( aObject.getClass() != getClass() ) {return false;}
    ElementSet other = (ElementSet) aObject;
    return name.equals( other.name );
  }

  /**
   * Builds a map containing all pre-defined element sets by their name.
   *
   * @return a new modifiable map containing all pre-defined element sets
   */
  public static Map<String, ElementSet> byName() {
    // A fresh map is built on every call, so callers may change it freely.
    Map<String, ElementSet> result = new HashMap<String, ElementSet>();
    result.put( BRIEF.getName(), BRIEF );
    result.put( SUMMARY.getName(), SUMMARY );
    result.put( FULL.getName(), FULL );
    return result;
  }
}
