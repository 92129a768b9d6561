package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

/**
 * Interface for mapping between XML schema types and {@code TLcdDataTypes}.
 * <p>
 *   Clients can implement this interface to define custom mappings.
 * </p>
 */
public interface ILcdXMLSchemaTypeMapping {

  /**
   * Returns the {@code TLcdDataType} corresponding to this {@code TLcdXMLSchemaTypeIdentifier}.
   *
   * @param aTypeId The {@link TLcdXMLSchemaTypeIdentifier}.
   * @return The {@code TLcdDataType} or {@code null}.
   */
  TLcdDataType getType( TLcdXMLSchemaTypeIdentifier aTypeId );

}
