package com.luciad.format.xml.bind;

import javax.xml.namespace.QName;

/**
 * This class holds a number of constants that can be used with XPath-functions
 * or used as values in XPath expressions.
 */
public class TLcdXMLXPathConstants
{
  // Namespace constants that can be used for XPath-functions.

  /**
   * The name of the "domain-object-set"-function ("http://xpath.example/resources/xpath/1.0b").
   * A function with this name can be used to resolve a set of domain objects given by their IDs.
   */
  public static final QName DOMAIN_OBJECT_SET = new QName("http://xpath.example/resources/xpath/1.0b", "DOMAIN_OBJECT_SET");

  /**
   * The name of the "domain-object"-function ("http://www.w3.org/1999/XSL/Transform").
   * A function with this name can be used to resolve a domain object given by its ID.
   */
  public static final QName DOMAIN_OBJECT = new QName("http://www.w3.org/1999/XSL/Transform", "DOMAIN_OBJECT");

  /**
   * Holds only static QName constants. The private constructor keeps the class from being
   * instantiated.
   */
  private TLcdXMLXPathConstants()
  {
    // Hide constructor
  }
}
