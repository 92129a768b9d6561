/*
 * Mutable counterpart of ILcdXMLElement: renames the element, sets or removes attributes by name,
 * and adds, replaces or removes content by index.
 */
package com.luciad.format.xml;

public interface ILcdXMLEditableElement extends ILcdXMLElement {

  public void setName(TLcdXMLName aName);

  public void setAttribute(TLcdXMLName aName, Object aValue);

  public void removeAttribute(TLcdXMLName aName);

  public void addContent(Object aValue);

  public void addContent(int aIndex, Object aValue);

  public void setContent(int aIndex, Object aValue);

  public void removeContent(int aIndex);
}
