package com.luciad.format.xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps track of the namespace prefixes that are currently in scope, per element depth.
 */
class NamespaceScope implements ILcdXMLPrefixMap {

  // For each key (namespace URI or prefix) a stack of the values bound to it
  private Hashtable stacksByKey = new Hashtable<>();

  // For each element depth, a vector with the keys declared at that depth
  private Vector keyVectors = new Vector<>();

  // The current element depth
  private int depth = -1;

  // List of namespaces
  private Vector namespaceUris = new Vector<>();

  /**
   * Defines a new prefix associated with a namespace.
   *
   * @param aNamespaceURI the namespace the prefix is associated with.
   * @param aPrefix       the prefix for the given namespace.
   */
  public void declarePrefix( String aNamespaceURI, String aPrefix ) {
    // URI-to-prefix and prefix-to-URI bindings share one table, so both lookups use the same
    // stacks. startElement must have been called first, since recording at depth -1 throws.
    pushNamespace( aNamespaceURI, aPrefix );
    pushPrefix( aPrefix, aNamespaceURI );
  }

  @Override
  public void addPrefix( String aNamespaceURI, String aPrefix ) {
    // Bindings are only added through declarePrefix, so that endElement can undo them per element.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the number of namespaces that are in scope.
   *
   * @return the number of namespaces that are in scope.
   */
  @Override
  public int getNamespaceCount() {
    return namespaceUris.size();
  }

  /**
   * Returns the namespace at the given location in the list of namespaces in scope.
   *
   * @param aIndex the index of the namespace, 0 being the first one.
   * @return the namespace at that index.
   */
  @Override
  public String getNamespaceURI( int aIndex ) {
    // A URI is listed from its first declaration until its last binding goes out of scope.
    // Prefixes are never listed.
    return (String) namespaceUris.elementAt( aIndex );
  }

  /**
   * Returns the latest namespace bound to the given prefix.
   *
   * @param aPrefix the prefix to look up.
   * @return the namespace URI bound to the given prefix, or <code>null</code> if the given prefix
   * is not declared in this context.
   */
  @Override
  public String getNamespaceURI( String aPrefix ) {
    // This returns the innermost binding. Stacks are removed once empty, so get never peeks an
    // empty stack.
    return (String) get( aPrefix );
  }

  /**
   * Returns the latest prefix bound to the given namespace URI.
   *
   * @param aNameSpaceURI the URI to look up.
   * @return the prefix bound to the given namespace URI, or <code>null</code> if the prefix is
   * undeclared in this context.
   */
  @Override
  public String getPrefix( String aNameSpaceURI ) {
    return (String) get( aNameSpaceURI );
  }

  // --------------------------------------------------------------------------
  // Private helper methods

  /**
   * Put the given value on top of the stack for the given namespace key.
   */
  private void pushNamespace( Object aKey, Object aValue ) {
    // If null key
    if ( aKey == null ) {
      throw new NullPointerException( "Key and scope must not be null." );
    }

    // Retrieve stack for key
    TLcdXMLObjectStack stack = (TLcdXMLObjectStack) stacksByKey.get( aKey );

    // If no stack for this key exists then create a new stack
    if ( stack == null ) {
      stack = new TLcdXMLObjectStack();
      stacksByKey.put( aKey, stack );
      // Only URIs are added to namespaceUris. pushPrefix creates stacks without listing them.
      namespaceUris.addElement( aKey );
    }

    // Was this key already declared at the current depth?
    if ( recordKey( aKey ) ) {
      // Pop the old value
      stack.popObject();
    }

    // Push the new value on top of the stack
    stack.pushObject( aValue );
  }

  /**
   * Put the given value on top of the stack for the given prefix key.
   */
  private void pushPrefix( Object aKey, Object aValue ) {
    // If null key
    if ( aKey == null ) {
      throw new NullPointerException( "Key and scope must not be null." );
    }

    // Retrieve stack for key
    TLcdXMLObjectStack stack = (TLcdXMLObjectStack) stacksByKey.get( aKey );

    // If no stack for this key exists then create a new stack
    if ( stack == null ) {
      stack = new TLcdXMLObjectStack();
      stacksByKey.put( aKey, stack );
    }

    // Was this key already declared at the current depth?
    if ( recordKey( aKey ) ) {
      // Pop the old value
      stack.popObject();
    }

    // Push the new value on top of the stack
    stack.pushObject( aValue );
  }

  private Object get( Object aKey ) {
    // If we have no key
    if ( aKey == null ) {
      // Null keys are rejected explicitly, since Hashtable does not accept them either.
      throw new NullPointerException( "Key and scope must not be null." );
    }

    // Retrieve the stack for the key
    ILcdXMLObjectStack stack = (ILcdXMLObjectStack) stacksByKey.get( aKey );

    // If there is a stack for the key
    if ( stack != null ) {
      // Return top object from stack
      return ( stack.peekObject() );
    }

    return null;
  }

  /**
   * Start a new namespace scope.
   */
  void startElement() {
    // Increase the element depth
    depth++;

    // Add a new Vector if this increments the size of the Vector
    if ( depth >= keyVectors.size() ) {
      // The per-depth vectors are kept and reused by later sibling and child elements. endElement
      // empties them instead of removing them.
      keyVectors.addElement( new Vector<>() );
    }
  }

  /**
   * End the current namespace scope.
   */
  void endElement() {
    // Retrieve Vector belonging to current depth
    Vector key_vector = (Vector) keyVectors.elementAt( depth );

    // Loop on the Vector
    for ( int i = 0; i < key_vector.size(); i++ ) {
      // Retrieve the key
      Object key = key_vector.elementAt( i );

      // Retrieve the corresponding stack
      TLcdXMLObjectStack stack = (TLcdXMLObjectStack) stacksByKey.get( key );

      // remove old namespace scope
      stack.popObject();

      // If there are no more values on the stack for the key then remove the stack
      if ( stack.isEmptyObjectStack() ) {
        // Dropping empty stacks makes get return null for keys that are out of scope, and drops
        // the URI from the namespace list.
        stacksByKey.remove( key );
        namespaceUris.removeElement( key );
      }
    }
    // Clear the vector
    key_vector.removeAllElements();

    // Decrease the element depth
    depth--;
  }

  /**
   * Records the given key at the current depth.
   *
   * @return <code>true</code> if the key was already recorded at the current depth.
   */
  private boolean recordKey( Object aKey ) {
    // Each key is recorded once per depth, because endElement pops once per recorded key. A second
    // declaration at the same depth replaces the top value instead of pushing, so the outer
    // binding is restored on endElement.
    if ( !( (Vector) keyVectors.elementAt( depth ) ).contains( aKey ) ) {
      ( (Vector) keyVectors.elementAt( depth ) ).addElement( aKey );
      return false;
    } else {
      return true;
    }
  }
}
