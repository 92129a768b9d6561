package com.luciad.format.xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>This class keeps a list of factories and provides methods
 * to find the correct factory for the element in the given
 * element stack.</p>
 */
public class TLcdXMLObjectFactoryProvider implements ILcdXMLObjectFactoryProvider {

  // Factory tables, indexed by order
  private Vector factoryTables = new Vector<>();

  /**
   * Constructs a new empty <code>TLcdXMLObjectFactoryProvider</code>
   */
  public TLcdXMLObjectFactoryProvider() {
  }

  /**
   * Register the given factory for the element represented by the given
   * name.
   */
  public void registerFactory( TLcdXMLName[] aName, ILcdXMLObjectFactory aFactory ) {

    // Does the name fit without extending the hash tables?
    if ( aName.length <= factoryTables.size() ) {

      // Deduce the order from the number of names
      int order = aName.length - 1;

      // Retrieve corresponding hash table
      // The index in the Vector equals the order
      Hashtable factory_table = (Hashtable) factoryTables.elementAt( order );

      // Add the object factory
      factory_table.put( toKey( aName ), aFactory );
    } else {
      // Extend the size of our hash tables
      int diff = aName.length - factoryTables.size();
      // This grows the vector so that index aName.length - 1 exists. The recursive call then
      // always takes the first branch.
      for ( int i = 0; i < diff; i++ ) {
        factoryTables.addElement( new Hashtable<>() );
      }
      // Now that we are sure the name will fit, register the factory
      registerFactory( aName, aFactory );
    }
  }

  /**
   * Returns the object factory for the object depicted by the given
   * element stack.
   *
   * @return The object factory or null if no corresponding factory
   * can be found for the given element stack.
   */
  @Override
  public ILcdXMLObjectFactory getFactoryForElement( ILcdXMLNameStack aElementStack ) {
    // The search starts with the longest suffix of the stack, so the most specific registration
    // wins.
    return findFactory( aElementStack, aElementStack.getNameCount() - 1 );
  }

  // Helper methods

  private ILcdXMLObjectFactory findFactory( ILcdXMLNameStack aElementStack, int aStartOrder ) {

    // Find the order
    int start_order = Math.min( Math.min( aElementStack.getNameCount(), factoryTables.size() ) - 1, aStartOrder );

    // Any order left to search?
    if ( start_order >= 0 ) {

      // Find the correct hash table
      Hashtable factory_table = (Hashtable) factoryTables.elementAt( start_order );
      // The key is built from the last start_order + 1 names. With 4 names and start_order 1 it
      // uses names 2 and 3, matching a two-name registration for that parent/child pair.
      ILcdXMLObjectFactory factory = (ILcdXMLObjectFactory) factory_table.get( keyFrom( aElementStack, aElementStack.getNameCount() - start_order - 1 ) );

      // Can we find a factory for this name?
      if ( factory != null ) {
        return factory;
      } else {
        // Try it with a smaller name
        return findFactory( aElementStack, start_order - 1 );
      }
    }
    // Nothing left to search
    else {
      // Null is returned when the stack is empty, no factories are registered, or no suffix
      // matches.
      return null;
    }
  }

  /**
   * Keys are the names' string forms joined without a separator. toKey and keyFrom must build them
   * the same way for lookups to match registrations.
   */
  private String toKey( TLcdXMLName[] aStringArray ) {
    StringBuilder concatenated_string = new StringBuilder();
    for ( int i = 0; i < aStringArray.length; i++ ) {
      concatenated_string.append( aStringArray[ i ] );
    }
    return concatenated_string.toString();
  }

  private String keyFrom( ILcdXMLNameStack aStack, int aStart ) {
    StringBuilder concatenated_string = new StringBuilder();
    for ( int i = aStart; i < aStack.getNameCount(); i++ ) {
      concatenated_string.append( aStack.getName( i ) );
    }
    return concatenated_string.toString();
  }
}
