package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.h;
import com.luciad.format.xml.bind.schema.ar;
import com.luciad.format.xml.bind.schema.az;
import com.luciad.format.xml.bind.schema.g;

/**
 * General marshaller to write a top level instance with element and type.
 */
public class TypedElementMarshaller implements h, g {
  private ar context;
  private QName elementName;
  private QName typeName;

  /**
   * Only this constructor sets elementName, which method a writes as the wrapping element.
   */
  public TypedElementMarshaller(ar aContext, QName aElementName, QName aTypeName) {
    this(aContext, aTypeName);
    elementName = aElementName;
  }

  public TypedElementMarshaller(ar aContext, QName aTypeName) {
    typeName = aTypeName;
    context = aContext;
  }

  public TypedElementMarshaller(ar aContext, az aElement) {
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
  public void a(Object aKeyObject, XMLStreamWriter aStreamWriter, c aContext) throws XMLStreamException {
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
  public void marshalType(Object aKeyObject, XMLStreamWriter aStreamWriter, c aContext) throws XMLStreamException {
    marshalByName(aKeyObject, typeName, aStreamWriter, aContext);
  }

  protected final void marshalByName(Object aKeyObject, QName aName, XMLStreamWriter aStreamWriter,
                                     c aContext) throws XMLStreamException {
    // The lookup passes the runtime class of the object together with the name.
    h type =
      context.bdI().b(aName, aKeyObject.getClass());
    // With no match, nothing is written and no message is logged.
    if (type != null) {
      type.a(aKeyObject, aStreamWriter, aContext);
    }
  }

}
