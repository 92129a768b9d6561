package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

/**
 * A list of schema elements.
 *
 */
@Deprecated
public interface SchemaElementList {
  /**
   * Returns the first schema element in the list
   * @return the first schema element in the list
   */
  TLcdXMLSchemaElement getRootElement();

  /**
   * Indicates if the list is empty
   * @return {@code true} if the list is empty, {@code false} otherwise.
   */
  boolean isEmpty();

  /**
   * Returns the schema element on the given position in the list.
   * @param aIndex an element index
   * @return a schema element
   */
  TLcdXMLSchemaElement getElement( int aIndex );

  /**
   * Returns the number of elements in this list.
   * @return the number of elements in this list
   */
  int getElementCount();
}
