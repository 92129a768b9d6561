package com.luciad.format.xml.schema;

/**
 * Interface of an editable schema provider, which enables schemas to be added.
 */
public interface ILcdXMLEditableSchemaProvider extends ILcdXMLSchemaProvider {

  /**
   * Supports adding schemas explicitly to the provider.
   * @param aSchema   The new schema to add.
   * @see TLcdXMLSchema
   */
  public void addSchema(TLcdXMLSchema aSchema);
}
