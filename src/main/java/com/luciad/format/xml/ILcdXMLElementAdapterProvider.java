/*
 * Picks an element adapter for an object, given the name and object stacks and an XML name.
 */
package com.luciad.format.xml;

public interface ILcdXMLElementAdapterProvider {

  public ILcdXMLElementAdapter getAdapterForObject(ILcdXMLNameStack aNameStack,
                                                   ILcdXMLObjectStack aObjectStack,
                                                   TLcdXMLName aXMLName,
                                                   Object aObject);
}
