package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

/**
 * <p>
 * A stack of schema elements.
 * </p>
 *
 */
@Deprecated
public interface SchemaElementStack extends SchemaElementList {
  /**
   * Resets the stack of schema elements such that it contains only of the given element.
   * @param aElement the root schema element from where the traversal will start
   */
  void setSchemaElement( TLcdXMLSchemaElement aElement );

  /**
   * Returns the schema element on the top of the stack.
   * @return a schema element
   */
  TLcdXMLSchemaElement getCurrentElement();

  /**
   * Removes the currently active schema element from the stack.
   */
  void popElement();

  /**
   * Indicates if there is a schema element below the top element in the stack.
   * @return {@code true} if there is an element below the top element
   */
  boolean hasParentElement();
}
