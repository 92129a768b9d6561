package com.luciad.format.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * This default implementation can be used to map namespace prefixes to namespace URI's.
 */
public class TLcdXMLPrefixMap implements ILcdXMLPrefixMap, NamespaceContext {

  /**
   * List of prefixes by namespace URI
   */
  private final Map<String, List<String>> prefixesByNamespace = new HashMap<>();
  /**
   * The most recently added namespace by prefix
   */
  private final Map<String, String> namespaceByPrefix = new HashMap<>();
  /**
   * The ordered list of namespaces, each namespace occurs only once
   */
  private final List<String> namespaceUris = new ArrayList<>();

  public TLcdXMLPrefixMap() {
  }

  /**
   * This creates a map holding a single namespace/prefix binding.
   */
  public TLcdXMLPrefixMap( String aNamespace, String aPrefix ) {
    addPrefix( aNamespace, aPrefix );
  }

  // Implementations for ILcdXMLPrefixMap

  /**
   * Returns the number of namespaces in this map.
   *
   * @return the number of namespaces in this map.
   */
  @Override
  public int getNamespaceCount() {
    return namespaceUris.size();
  }

  /**
   * Returns the namespace at the given index, in the order in which the namespaces were added.
   *
   * @param aIndex the index of the namespace, 0 being the first added one.
   * @return the namespace at that index.
   * @throws IndexOutOfBoundsException if <code>aIndex < 0 </code> or
   *                                   <code>aIndex </code> >= <code>getNamespaceCount()</code>
   */
  @Override
  public String getNamespaceURI( int aIndex ) {
    return namespaceUris.get( aIndex );
  }

  // Implementations for NamespaceContext

  /**
   * Returns the name space URI bound to the given prefix.
   *
   * @param prefix The prefix to look up.
   * @return The name space URI bound to the given prefix, or <code>null</code> if the prefix is
   * undeclared in this context.
   */
  @Override
  public String getNamespaceURI( String prefix ) {
    // The result is null for a prefix that was never added. A later addPrefix with the same prefix
    // replaces the earlier URI.
    return namespaceByPrefix.get( prefix );
  }

  /**
   * Returns the prefix bound to the given name space URI. If more than one prefix is bound
   * to a name space URI, the first one that was added is returned.
   *
   * @param namespaceURI The URI to look up.
   * @return one of the prefixes bound to this name space URI, or <code>null</code> if the name
   * space URI is undeclared in this context.
   */
  @Override
  public String getPrefix( String namespaceURI ) {
    // Each list holds at least one prefix, because addPrefix creates a list only when it is about
    // to add to it. Index 0 is the first prefix added.
    return prefixesByNamespace.containsKey( namespaceURI ) ? prefixesByNamespace.get( namespaceURI ).get( 0 ) : null;
  }

  /**
   * Declares a new prefix for the given namespace URI. Prefixes that were already declared for
   * that namespace are kept.
   *
   * @param aNamespaceURI the namespace URI.
   * @param aPrefix       the new prefix for that URI.
   */
  @Override
  public void addPrefix( String aNamespaceURI, String aPrefix ) {
    // The same prefix added twice for one URI appears twice in its list. If a prefix is rebound to
    // another URI, it also stays in the old URI's list.
    prefixesByNamespace.computeIfAbsent( aNamespaceURI, ( String s ) -> new ArrayList<>() ).add( aPrefix );
    namespaceByPrefix.put( aPrefix, aNamespaceURI );
    // The linear contains keeps each URI once, in first-added order. That order is what
    // getNamespaceURI(int) indexes.
    if ( !namespaceUris.contains( aNamespaceURI ) ) {
      namespaceUris.add( aNamespaceURI );
    }
  }

  /**
   * Returns an iterator over the prefixes bound to this namespace URI.
   *
   * @param namespaceURI The URI to look up.
   * @return An Iterator for the prefixes bound to this namespace URI.
   */
  @Override
  public Iterator getPrefixes( String namespaceURI ) {
    // An unknown URI gives an empty iterator rather than null.
    return prefixesByNamespace.containsKey( namespaceURI ) ? prefixesByNamespace.get( namespaceURI ).iterator() : Collections.emptyIterator();
  }
}
