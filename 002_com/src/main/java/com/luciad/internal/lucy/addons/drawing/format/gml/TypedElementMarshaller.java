package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

/**
 * General marshaller to write a top level instance with element and type.
 */
public class TypedElementMarshaller implements ILcdXMLMarshaller, ILcdXMLTypeMarshaller {
  private TLcdXMLSchemaBasedEncoder context;
  private QName elementName;
  private QName typeName;

  /**
   * Only this constructor sets elementName, which method a writes as the wrapping element.
   */
  public TypedElementMarshaller(TLcdXMLSchemaBasedEncoder aContext, QName aElementName, QName aTypeName) {
    this(aContext, aTypeName);
    elementName = aElementName;
  }

  public TypedElementMarshaller(TLcdXMLSchemaBasedEncoder aContext, QName aTypeName) {
    typeName = aTypeName;
    context = aContext;
  }

  public TypedElementMarshaller(TLcdXMLSchemaBasedEncoder aContext, TLcdXMLSchemaElement aElement) {
    typeName = aElement.bdO().bdE();
    context = aContext;
  }

  /**
   * Writes the wrapping element and delegates its content to the marshaller for the specified real type.
   * @param aKeyObject Object instance to marshal.
   * @param aStreamWriter writer stream.
   * @param aContext comprising context.
   * @throws XMLStreamException
   */
  public void a(Object aKeyObject, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The end element is written even when no content marshaller is found, which leaves an empty
    // wrapper.
    aStreamWriter.writeStartElement(elementName.getNamespaceURI(), elementName.getLocalPart());
    marshalType(aKeyObject, aStreamWriter, aContext);
    aStreamWriter.writeEndElement();
  }

  /**
   * Delegates to the embedded marshaller for the specified real type.
   * @param aKeyObject Object instance to marshal.
   * @param aStreamWriter writer stream.
   * @param aContext comprising context.
   * @throws XMLStreamException
   */
  public void marshalType(Object aKeyObject, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalByName(aKeyObject, typeName, aStreamWriter, aContext);
  }

  protected final void marshalByName(Object aKeyObject, QName aName, XMLStreamWriter aStreamWriter,
                                     ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The lookup passes the runtime class of the object together with the name.
    ILcdXMLMarshaller type =
      context.bdI().b(aName, aKeyObject.getClass());
    // With no match, nothing is written and no message is logged.
    if (type != null) {
      type.a(aKeyObject, aStreamWriter, aContext);
    }
  }

}
