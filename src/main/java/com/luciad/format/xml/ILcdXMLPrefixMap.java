package com.luciad.format.xml;

/**
 * This interface gives access to a bi-directional prefix to namespace URI mapping.
 * The default prefix counts as a normal prefix. A prefix can be mapped to no string,
 * indicating there is no default.
 *
 */
public interface ILcdXMLPrefixMap {

  /**
   * Returns the number of prefix namespace pairs.
   *
   * @return the number of prefix namespace pairs.
   */
  public int getNamespaceCount();

  /**
   * Returns the namespace URI for the given prefix index.
   *
   * @param aIndex the index of the namespace URI.
   * @return the namespace URI for the given prefix index.
   */
  public String getNamespaceURI(int aIndex);

  /**
   * Returns the namespace URI string for the given prefix.
   * The default prefix is represented by an empty string.
   * Returns null when the given prefix is not mapped in this
   * prefix map.
   *
   * @param aPrefix the prefix to search for.
   * @return the URI mapped to the given prefix,
   * or null when this prefix is not present in this map.
   */
  public String getNamespaceURI(String aPrefix);

  /**
   * Returns the first prefix for the given namespace URI.
   * Null is used when no prefix for this namespace can be found.
   *
   * @param aNamespaceURI the namespace URI to search for.
   * @return the first prefix for the given namespace URI,
   * or null when there is no prefix for the given namespace.
   */
  public String getPrefix(String aNamespaceURI);

  /**
   * Associates a prefix with a namespace URI.
   * Please note that it is not required to obey the mapping defined in
   * the <a href="http://www.w3.org/TR/xml-names11/">W3C recommendation</a>
   * (e.g. {@link com.luciad.format.xml.TLcdXMLNSNamespace#XMLNS_NAMESPACE "http://www.w3.org/2000/xmlns/"} mapped to "xmlns")
   *
   * @param aPrefix the prefix to add.
   * @param aNamespaceURI the namespace to map the added prefix to.
   */
  public void addPrefix(String aPrefix, String aNamespaceURI);
}
