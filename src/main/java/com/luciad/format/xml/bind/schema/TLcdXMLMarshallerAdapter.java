package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class is a container for a type marshaller. It allows the type marshaller
 * to be used in elements.
 *
 * @param <T> The type of the object that this marshaller can marshal.
 */
public class TLcdXMLMarshallerAdapter<T> implements ILcdXMLMarshaller<T> {
  private final QName elementName;
  private final ILcdXMLTypeMarshaller<? super T> typeMarshaller;

  /**
   * Creates a marshaller with a QName to an element in a marshalled XML tree
   * that stores the type of the object.
   *
   * @param aElementName   Name of the element that needs to be instantiated.
   * @param aTypeMarshaller Marshaller to which the behavior is delegated.
   */
  public TLcdXMLMarshallerAdapter(QName aElementName, ILcdXMLTypeMarshaller<? super T> aTypeMarshaller) {
    this.elementName = aElementName;
    this.typeMarshaller = aTypeMarshaller;
  }


  /**
   * The element name comes from the adapter when one is set, otherwise from the object itself. An
   * object that is not an ILcdXMLElementInfo cannot be written without a fixed name.
   */
  @Override
  public void marshal(T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (elementName != null) {
      aWriter.writeStartElement(elementName.getNamespaceURI(), elementName.getLocalPart());
    } else {
      if (aObject instanceof ILcdXMLElementInfo) {
        QName name = ((ILcdXMLElementInfo) aObject).getXMLName();
        aWriter.writeStartElement(name.getNamespaceURI(), name.getLocalPart());
      } else {
        throw new XMLStreamException("XML Element name unknown. ");
      }
    }

    // Whatever the type marshaller writes lands inside the start element above. It must leave the
    // writer at the same depth so that writeEndElement closes this element.
    typeMarshaller.marshalType(aObject, aWriter, aContext);

    aWriter.writeEndElement();
  }

  @Override
  public String toString() {
    return "Marshaller[" + elementName + ", " + typeMarshaller + "]";
  }

  /**
   * The name of the element in which the type information is stored.
   *
   * @return the Qualified Name to the element.
   */
  public QName getElementName() {
    return elementName;
  }

}
