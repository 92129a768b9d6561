/*
 * Answers namespace lookups from a single prefix-to-URI hash map. getNamespaceURI reads the map
 * directly, while getPrefix and getPrefixes scan its entries for a matching URI. Bindings come
 * from the constructors or from add, and entrySet exposes the entries themselves.
 */
package com.luciad.internal.format.xml.bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

/**
 * A very simple namespace context, with only prefix / namespaceURI bindings.
 */
public class TLinXMLSimpleNamespaceContext implements NamespaceContext {

  private final Map<String, String> namespaces = new HashMap<String, String>( 10 );

  public TLinXMLSimpleNamespaceContext() {
    // Nothing
  }

  public TLinXMLSimpleNamespaceContext( Map<String, String> aNamespacePrefixes ) {
    this();
    namespaces.putAll( aNamespacePrefixes );
  }

  public TLinXMLSimpleNamespaceContext( String... aNamespacePrefixes ) {
    this();

    // Reads the array as prefix, URI pairs. The i++ inside the index takes the prefix, and the
    // loop's own increment then skips past the URI. For example, ("a", "urnA", "b", "urnB") binds
    // a to urnA and b to urnB. An odd length fails on the last index.
    for ( int i = 0; i < aNamespacePrefixes.length; i++ ) {
      namespaces.put( aNamespacePrefixes[i++], aNamespacePrefixes[i] );
    }
  }

  @Override
  public String getNamespaceURI( String aPrefix ) {
    return namespaces.get( aPrefix );
  }

  @Override
  public String getPrefix( String aNamespaceURI ) {
    // When several prefixes share a URI, which one is returned depends on the hash map's iteration
    // order.
    for ( Map.Entry<String, String> entry : namespaces.entrySet() ) {
      if ( entry.getValue().equals( aNamespaceURI ) ) {
        return entry.getKey();
      }
    }
    return null;
  }

  @Override
  public Iterator<String> getPrefixes( String aNamespaceURI ) {
    List<String> prefixes = new ArrayList<String>( 5 );
    for ( Map.Entry<String, String> entry : namespaces.entrySet() ) {
      if ( entry.getValue().equals( aNamespaceURI ) ) {
        prefixes.add( entry.getKey() );
      }
    }
    return prefixes.iterator();
  }

  /**
   * Takes the URI first and the prefix second, the reverse of the varargs constructor; a later
   * binding for the same prefix replaces the earlier one.
   */
  public void add( String aNamespaceURI, String aPrefix ) {
    namespaces.put( aPrefix, aNamespaceURI );
  }

  /**
   * The entries for this context.
   *
   * @return the entries.
   */
  public Set<Map.Entry<String, String>> entrySet() {
    return namespaces.entrySet();
  }

}
