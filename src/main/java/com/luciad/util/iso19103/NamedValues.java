package com.luciad.util.iso19103;

import java.util.Enumeration;

/**
 * <p>A generalized registry of names and values, a basic hash map interface.</p>
 */
public interface NamedValues {

  /**
   * <p>Return an enumeration of the registered names.</p>
   *
   * @return an enumeration of the registered names
   */
  public Enumeration getNames();

  /**
   * <p>Return the value for a given name.</p>
   *
   * @param aName a name of a value
   * @return the value for a given name
   */
  public Object getValue( String aName );
}
