package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

/**
 * A utility class for {@link TLcdXMLSchemaTypeIdentifier xml schema type identifier} related activities.
 */
public class SchemaTypeIdentifierUtil {

  /**
   * Extract the target namespace for which this type identifier was intended.
   */
  public static String namespaceOf(TLcdXMLSchemaTypeIdentifier aTypeId) {
    if (aTypeId.getTypeName() != null) {
      return aTypeId.getTypeName().getNamespaceURI();
    } else if (aTypeId.getGroupName() != null) {
      return aTypeId.getGroupName().getNamespaceURI();
    } else if (aTypeId.getElementNames() != null) {
      return aTypeId.getElementNames()[0].getNamespaceURI();
    } else {
      return aTypeId.getAttributeName().getNamespaceURI();
    }
  }

}
