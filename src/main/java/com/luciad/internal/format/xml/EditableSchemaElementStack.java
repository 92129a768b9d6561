package com.luciad.internal.format.xml;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

/**
 * An extension to the SchemaElementStack interface.
 * This interface allows editing of the stack via "push" and "pop".
 */
@Deprecated
public interface EditableSchemaElementStack extends SchemaElementStack {

  /**
   * Pushes the given XML schema element on top of this stack.
   *
   * @param aXMLSchemaElement an XML schema element.
   */
  public void pushSchemaElement(TLcdXMLSchemaElement aXMLSchemaElement);

  /**
   * Pops the XML schema element currently on top of this stack.
   *
   * @return the XML schema element on top of the stack.
   */
  public TLcdXMLSchemaElement popSchemaElement();

  /**
   * Marks the XML schema element that is currently on top of the stack as pending.
   */
  public void markPending();

  /**
   * Returns true if the XML schema element that is currently one top of the stack is pending.
   *
   * @return true if the XML schema element that is currently one top of the stack is pending.
   */
  public boolean isPending();
}
