/*
 * Writes an e group by marshalling, in index order, each object that Wf(i) returns for i from 0 up
 * to but not including fwD(). Each one goes under the style element name. Unlike the shape
 * marshallers it writes no id attribute, and a count of zero writes no children.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.lucy.addons.drawing.model.e;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class GroupMarshaller extends BaseMarshaller {

  public GroupMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.GROUP_ELEMENT);
  }

  public void marshalGroup(e aGroup, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    for (int i = 0; i < aGroup.fwD(); i++) {
      marshalElement(aGroup.Wf(i), ElementNames.STYLE_ELEMENT, aWriter, aContext);
    }
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalGroup((e) aObject, aWriter, aContext);
  }
}
