package com.luciad.format.xml.xpath;

import com.luciad.format.xml.TLcdXMLPrefixMap;

import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * A representation of a string that represents an XPath expression
 */
public class TLcdXMLXPathString {
  private final String expression;
  private final NamespaceContext namespaceContext;

  /**
   * Create a new string representation of an XPath expression syntax.
   * @param aExpression the expression.
   * @param aNamespaceContext the namespace context
   */
  public TLcdXMLXPathString(String aExpression, NamespaceContext aNamespaceContext) {
    expression = aExpression;
    namespaceContext = aNamespaceContext;
  }

  /**
   * Copies the map into a TLcdXMLPrefixMap keyed by namespace. The encoder then writes every
   * binding in it.
   */
  public TLcdXMLXPathString(String aExpression, Map<String, String> aPrefix2Namespace) {
    expression = aExpression;
    TLcdXMLPrefixMap prefixMap = new TLcdXMLPrefixMap();
    for (String prefix : aPrefix2Namespace.keySet()) {
      prefixMap.addPrefix(aPrefix2Namespace.get(prefix), prefix);
    }
    namespaceContext = prefixMap;
  }

  /**
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }

  /**
   * @return the namespace context
   */
  public NamespaceContext getNamespaceContext() {
    return namespaceContext;
  }
}
