package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller that encodes an object as a child element, optionally wrapped in a parent element.
 */
public class ElementMarshaller implements ILcdXMLMarshaller, ILcdXMLTypeMarshaller {

  private TLcdXMLSchemaBasedEncoder encoder;

  private QName name;
  private QName childName;

  /**
   * Creates a marshaller that writes the start and end XML tags and encodes the child in between.
   * @param aMarshallerContext the context
   * @param aName the element QName
   * @param aChildName the child QName
   */
  public ElementMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, QName aName, QName aChildName) {
    // The two-argument constructor leaves name null, so marshal works only after the name is set
    // here; marshalType does not need it.
    this(aMarshallerContext, aChildName);
    name = aName;
  }

  /**
   * This marshaller encodes the child, but lets the caller encode the parent
   * @param aMarshallerContext the context
   * @param aChildName the child QName
   */
  public ElementMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, QName aChildName) {
    this.childName = aChildName;
    this.encoder = aMarshallerContext;
  }

  /**
   * This marshaller encodes the child, but lets the caller encode the parent
   * @param aMarshallerContext the context
   * @param aChildName the child
   */
  public ElementMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, TLcdXMLSchemaElement aChildName) {
    this.childName = aChildName.getIdentifier().getElementName();
    this.encoder = aMarshallerContext;
  }

  @Override
  public void marshal(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // name is null unless the three-argument constructor was used, and then this call fails with a
    // NullPointerException.
    aWriter.writeStartElement(name.getNamespaceURI(), name.getLocalPart());
    marshalType(aObject, aWriter, aContext);
    aWriter.writeEndElement();
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Only the child is written here; any enclosing element is the caller's job when this is used
    // as a type marshaller.
    marshalChild(aObject, childName, aWriter, aContext);
  }

  protected final void marshalChild(Object aChild, QName aXMLName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The marshaller is looked up by element name and the object's runtime class, so a null child
    // throws here.
    ILcdXMLMarshaller marshaller = encoder.getMarshallerProvider().getMarshaller(aXMLName, aChild.getClass());
    // When no marshaller is found, nothing is written for the child and no error is raised.
    if (marshaller != null) {
      marshaller.marshal(aChild, aWriter, aContext);
    }
  }
}
