/*
 * Object stack whose entries can be pushed, popped and cleared.
 */
package com.luciad.format.xml;

public interface ILcdXMLEditableObjectStack extends ILcdXMLObjectStack {

  public void pushObject(Object aObject);

  public Object popObject();

  public void clearObjectStack();
}
