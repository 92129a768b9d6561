/*
 * Builds an object for an element from its name stack, attributes and document context.
 */
package com.luciad.format.xml;

import com.luciad.util.ILcdAssocSet;

public interface ILcdXMLObjectFactory {

    public Object createObject(ILcdXMLNameStack aNameStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aDocumentContext);
}
