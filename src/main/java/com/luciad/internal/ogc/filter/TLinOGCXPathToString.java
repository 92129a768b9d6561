/*
 * Turns each step of an XPath into text, asking the subclass for a namespace prefix one step at a
 * time. The only state is the StringBuilder local to one call.
 */
package com.luciad.internal.ogc.filter;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;

/**
 * Writes an XPath as its text: the steps separated by "/", each as prefix:localName, where
 * {@link #getPrefix} gives the prefix of a step's namespace, followed by its predicate in brackets.
 */
public abstract class TLinOGCXPathToString {

  public String convertXPath(TLcdOGCXPath aXPath) throws XMLStreamException {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < aXPath.getStepCount(); i++) {
      if (i > 0) {
        result.append('/');
      }
      TLcdXMLName name = aXPath.getStepName(i);
      String namespaceURI = name.getNameSpaceURI();
      // A step is written by its local name alone when it has no namespace or the empty namespace,
      // or when its namespace maps to a null or empty prefix.
      if (namespaceURI != null && !XMLConstants.NULL_NS_URI.equals(namespaceURI)) {
        String prefix = getPrefix(namespaceURI);
        if (prefix != null && !prefix.isEmpty()) {
          result.append(prefix).append(':');
        }
      }
      result.append(name.getLocalName());
      Object predicate = aXPath.getPredicate(i);
      // The predicate is written through its toString. For example, a step named pos whose
      // namespace maps to gml, with predicate 1, becomes gml:pos[1].
      if (predicate != null) {
        result.append('[').append(predicate).append(']');
      }
    }
    return result.toString();
  }

  /**
   * Returns the prefix to write for the given namespace.
   */
  protected abstract String getPrefix(String aNamespaceURI) throws XMLStreamException;
}
