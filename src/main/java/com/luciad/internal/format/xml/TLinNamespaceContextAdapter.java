/*
 * Exposes an ILcdXMLPrefixMap as a javax NamespaceContext by forwarding each lookup to the wrapped
 * map. No mapping is copied or cached, so changes to the map are visible at once.
 */
package com.luciad.internal.format.xml;

import com.luciad.format.xml.ILcdXMLPrefixMap;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * (Internal) Adapter that translates an {@link com.luciad.format.xml.ILcdXMLPrefixMap} to a {@link javax.xml.namespace.NamespaceContext}.
 */
public class TLinNamespaceContextAdapter implements NamespaceContext {

  private final ILcdXMLPrefixMap prefixMap;

  public TLinNamespaceContextAdapter(ILcdXMLPrefixMap aPrefixMap) {
    prefixMap = aPrefixMap;
  }

  @Override
  public String getNamespaceURI(String prefix) {
    return prefixMap.getNamespaceURI(prefix);
  }

  @Override
  public String getPrefix(String namespaceURI) {
    return prefixMap.getPrefix(namespaceURI);
  }

  @Override
  public Iterator getPrefixes(String namespaceURI) {
    // The iterator always yields exactly one element, the map's single prefix for the URI. If that
    // prefix is null, the one element is null.
    return Collections.singletonList(prefixMap.getPrefix(namespaceURI)).iterator();
  }

}
