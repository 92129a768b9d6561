package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller that writes a generated id attribute before the content of the element.
 */
public class IdentifiedMarshaller extends BaseMarshaller {

  /**
   * Creates a new instance.
   *
   * @param inType the schema type
   * @param inName not used
   * @param inGmlName the element name
   */
  public IdentifiedMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder inType, QName inName, QName inGmlName) {
    // inName is ignored; the element is written under inGmlName.
    super(inType, inGmlName);
  }

  /**
   * Creates a new instance.
   *
   * @param inType the schema type
   * @param inName not used
   * @param inSubstitute the source of the element name
   */
  public IdentifiedMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder inType, QName inName, com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement inSubstitute) {
    // The element name comes from the substitute; inName is ignored.
    super(inType, inSubstitute.bdO().bdE());
  }

  @Override
  public void marshalType( Object inObject, XMLStreamWriter inWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext inContext ) throws XMLStreamException {
    // The id attribute has to be written before the superclass writes any content, because an
    // XMLStreamWriter accepts attributes only right after the start tag.
    writeStringAttribute(inWriter, com.luciad.internal.format.gml32.xml.e.wXq, ElementHelper.nextId(inContext));
    super.marshalType(inObject, inWriter, inContext);
  }
}
