/*
 * Shared attribute handling for elements that carry id, name and count. readContent copies these
 * values from the start tag onto the element. When an id is present, it registers the element in
 * the document context under that id at global scope. readAttributes routes into that method.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.NamedElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class NamedElementUnmarshaller<T extends NamedElement> extends AbstractTypeUnmarshaller {

  public NamedElementUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readContent(T aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    String id = aReader.getAttributeValue("", "id");
    String name = aReader.getAttributeValue("", "name");
    String count = aReader.getAttributeValue("", "count");

    aResult.setId(id);
    aResult.setName(name);
    // count is required: a missing attribute gives null, and Integer.parseInt then throws
    // NumberFormatException.
    aResult.setCount(Integer.parseInt(count));

    // Elements without an id are not registered, so they cannot be found through the context by
    // id.
    if (id != null) {
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    // This call dispatches virtually, so a subclass that overrides the NamedElement overload of
    // readContent receives it instead.
    readContent((T) o, reader, context);
  }
}
