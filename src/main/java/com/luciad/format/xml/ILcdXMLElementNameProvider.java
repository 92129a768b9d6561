/*
 * Picks the XML element name for an object from the name and object stacks, a substitution group
 * and a default name.
 */
package com.luciad.format.xml;

public interface ILcdXMLElementNameProvider {

  public TLcdXMLName getElementNameForObject(ILcdXMLNameStack aNameStack,
                                             ILcdXMLObjectStack aObjectStack,
                                             TLcdXMLName aSubstitutionGroup,
                                             Object aObject,
                                             TLcdXMLName aDefaultName);
}
