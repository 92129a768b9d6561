package com.luciad.format.xml.schema;

/**
 * This interface is used to specify how XML schemas should be located - it specifies where to look for the XML schema file (*.xsd) that
 * corresponds to a given namespace URI.
 */
public interface ILcdXMLSchemaLocationsMap {
  /**
   * Returns the number of registered namespace uris.
   * @return the number of registered namespace uris.
   */
  public int getNamespaceCount();

  /**
   * Returns the namespace uri with the given index.
   * @param aNamespaceUriIndex index of the namespace uri to get, should be smaller than the value returned by getNamespaceCount().
   * @return the xml namespace uri with the given index.
   */
  public String getNamespaceURI(int aNamespaceUriIndex);

  /**
   * Returns the number of locations for a given namespace URI.
   * @param aNamespaceURI the xml namespace uri.
   * @return the number of locations for the given namespace URI.
   */
  public int getLocationCount(String aNamespaceURI);

  /**
   * Returns the location of the schema corresponding to a given namespace URI.
   * @param aNamespaceURI the xml namespace uri.
   * @param aLocationIndex the index of the needed location. This value should be smaller than the value returned by getLocationCount(java.lang.String).
   * @return the location of the given namespace URI.
   */
  public String getLocation(String aNamespaceURI, int aLocationIndex);

  /**
   * Adds a location for the given namespace URI.
   * @param aNamespaceURI the xml namespace uri.
   * @param aLocation the location of the corresponding xml schema file.
   */
  public void addSchemaLocation(String aNamespaceURI, String aLocation);
}
