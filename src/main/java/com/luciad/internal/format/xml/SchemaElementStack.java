package com.luciad.internal.format.xml;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

/**
 * A stack of XML schema elements.
 * It only provides read access to itself, but an extension to this interface exists
 * (EditableSchemaElementStack) with editing capabilities.
 */
@Deprecated
public interface SchemaElementStack {
  /**
   * Returns the XML schema element at the given index.
   *
   * @param aIndex the index.
   * @return the XML schema element at the given index.
   */
  public TLcdXMLSchemaElement getSchemaElement(int aIndex);

  /**
   * Returns the number of XML schema elements on the stack.
   *
   * @return the number of XML schema elements on the stack.
   */
  public int getSchemaElementCount();

  /**
   * Returns true if the stack is empty.
   *
   * @return true if the stack is empty.
   */
  public boolean isEmptySchemaElementStack();

  /**
   * Returns the XML schema element on top of the stack, but doesn't pop it.
   *
   * @return the XML schema element on top of the stack.
   */
  public TLcdXMLSchemaElement peekSchemaElement();
}
