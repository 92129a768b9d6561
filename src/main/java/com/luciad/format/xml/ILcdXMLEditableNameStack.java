/*
 * Name stack whose entries can be pushed, popped and cleared.
 */
package com.luciad.format.xml;

public interface ILcdXMLEditableNameStack extends ILcdXMLNameStack {

  public void pushName(TLcdXMLName aName);

  public TLcdXMLName popName();

  public void clearNameStack();
}
