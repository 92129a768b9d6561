package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * An annotation on a data type or data object property, holding a schema-based type mapping.
 */
public class TLcdXMLSchemaTypeMappingAnnotation implements ILcdAnnotation {

  private final ILcdXMLSchemaTypeMapping schemaTypeMapping;
  private final String schemaLocation;
  private final String namespaceURI;

  /**
   * Creates a new annotation for the given {@code aTypeMapping}, {@code aNamespaceURI}
   * and {@code aSchemaLocation}.
   *
   * @param aTypeMapping    the XSD-to-Java type mapping
   * @param aNamespaceURI   the namespace of the XML Schema
   * @param aSchemaLocation the location of the XML Schema
   */
  public TLcdXMLSchemaTypeMappingAnnotation(ILcdXMLSchemaTypeMapping aTypeMapping,
                                            String aNamespaceURI,
                                            String aSchemaLocation) {
    // None of the arguments is checked, so any of the getters may return null if null was passed
    // in.
    schemaTypeMapping = aTypeMapping;
    // Schema location and namespace are independent values; nothing checks that the location
    // actually declares this namespace.
    schemaLocation = aSchemaLocation;
    namespaceURI = aNamespaceURI;
  }

  /**
   * Returns the XSD-to-Java type mapping.
   *
   * @return the type mapping
   */
  public ILcdXMLSchemaTypeMapping getSchemaTypeMapping() {
    return schemaTypeMapping;
  }

  /**
   * Returns the location of the XML Schema.
   *
   * @return The location of the XML Schema
   */
  public String getSchemaLocation() {
    return schemaLocation;
  }

  /**
   * Returns the namespace URI for the XML Schema.
   *
   * @return the namespace URI
   */
  public String getNamespaceURI() {
    return namespaceURI;
  }
}
