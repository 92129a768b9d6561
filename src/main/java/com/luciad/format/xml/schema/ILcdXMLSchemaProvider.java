package com.luciad.format.xml.schema;

/**
 * <p>Interface for a resource that is capable of providing XML schemas on demand.</p>
 */
public interface ILcdXMLSchemaProvider {

  /**
   * Returns the schema for the given namespace URI.
   * @param aNamespaceURI the namespace URI of the needed schema.
   * @return the schema for the given namespace URI or null if no schema for this namespace could be found.
   */
  public TLcdXMLSchema getSchema(String aNamespaceURI);

  /**
   * Returns whether the schema corresponding to a given namespace uri is available in this provider.
   * @param aNamespaceURI the namespace uri to search for.
   * @return true if the schema corresponding to the given namespace uri is available.
   */
  public boolean isSchemaAvailable(String aNamespaceURI);
}
