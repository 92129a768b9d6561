/*
 * Writes arbitrary bound content back to XML for the schema-based encoder, mirroring the
 * structures NodeUnmarshaller builds when reading. marshalType chooses a path by runtime type.
 * Strings become text or markup; a PlainNode contributes only its attributes and children; other
 * ElementContainers get their own start and end tags. Any other object goes either to a marshaller
 * found by its element name or, when it has no name and is not a data object, to a type marshaller
 * picked from its class's datatype identifiers. marshalNodeContent calls back into marshalType for
 * each child, so nested containers are written depth first.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.internal.format.xml.TLinXMLStringUtil;
import com.luciad.internal.format.xml.bind.SchemaBasedXmlEncoder;
import com.luciad.internal.format.xml.bind.TLinXMLConstants;
import com.luciad.internal.format.xml.bind.schema.ElementContainer;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSimpleDataObjectUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.XsiTypeMarshaller;

import java.util.Objects;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ContentMarshaller implements ILcdXMLTypeMarshaller<Object> {

  /**
   * Supplies the name mapping, the marshaller lookup and the type marshaller provider used by
   * every branch.
   */
  private final TLcdXMLSchemaBasedEncoder encoder;

  ContentMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
    encoder = aEncoder;
  }

  /**
   * The PlainNode test must come before the ElementContainer test because PlainNode extends
   * ElementContainer; reversed, a top-level node would gain an extra wrapping element. Example: a
   * PlainNode read from <a x="1">hi</a> writes x="1" and hi into the element the caller has
   * already started.
   */
  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (aObject instanceof String) {
      // A string beginning with '<' is taken as serialized markup and written as elements; any
      // other string is written as character data, which the writer escapes.
      if (((String) aObject).startsWith("<")) {
        TLinXMLStringUtil.encodeStringAsElement((String) aObject, aWriter);
      } else {
        aWriter.writeCharacters((String) aObject);
      }
    } else if (aObject instanceof NodeUnmarshaller.PlainNode) {
      marshalNodeContent((ElementContainer) aObject, aWriter, aContext);
    } else if (aObject instanceof ElementContainer) {
      marshalElement((ElementContainer) aObject, aWriter, aContext);
    } else {
      QName initialName = TLinXMLNameProvider.getName(encoder, aObject);
      // An object without an element name is written as a plain datatype value, unless it is a
      // data object, which must resolve to a name.
      if (initialName == null && !(aObject instanceof ILcdDataObject)) {
        marshalDatatype(aObject, aWriter, aContext);
      } else {
        // Resolves a name from the mapping when the name provider found none; with the EXCEPTION
        // policy, a missing marshaller fails instead of being skipped.
        QName name = TLinXMLSimpleDataObjectUtil.getNonNullNameOrFail(aObject, initialName, encoder.getMapping());
        ILcdXMLMarshaller marshaller = SchemaBasedXmlEncoder.findMarshaller(encoder, name, aObject.getClass(), SchemaBasedXmlEncoder.MarshallerNotFoundPolicy.EXCEPTION);
        marshaller.marshal(aObject, aWriter, aContext);
      }
    }
  }

  private void marshalDatatype(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Tries each datatype identifier registered for the object's class, keeps those with a type
    // marshaller and takes any one of them. With no match, it throws IllegalArgumentException
    // naming the object.
    XsiTypeMarshaller typeMarshaller = encoder.getTypeMarshallerProvider().getDatatypeIdentifiers(aObject.getClass()).stream()
                                                                  .map(id -> {
                                                                    ILcdXMLTypeMarshaller marshallerOrNull = encoder.getTypeMarshallerProvider().getTypeMarshaller(id, aObject.getClass());
                                                                    return marshallerOrNull != null ? new XsiTypeMarshaller(marshallerOrNull, id) : null;
                                                                  })
                                                                  .filter(Objects::nonNull).findAny()
                                                                  .orElseThrow(() -> new IllegalArgumentException("Unable to map " + aObject + " to XML content"));
    typeMarshaller.marshalType(aObject, aWriter, aContext);
  }

  private void marshalElement(ElementContainer aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    QName name = aObject.getName();
    aWriter.writeStartElement(name.getNamespaceURI(), name.getLocalPart());
    marshalNodeContent(aObject, aWriter, aContext);
    aWriter.writeEndElement();
  }

  private void marshalNodeContent(ElementContainer aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Attributes are written before any content because an XMLStreamWriter accepts attributes only
    // directly after a start element.
    for (ElementContainer.ElementAttribute attr : aObject.getAttributes()) {
      if (attr.getName().getNamespaceURI().length() > 0) {
        // xsi:type is held as a QName, so it is written as prefix:localPart, using the prefix the
        // writer currently binds to its namespace.
        if (attr.getName().equals(TLinXMLConstants.XSI_TYPE)) {
          QName name = (QName) attr.getTypedValue();
          String value = aWriter.getPrefix(name.getNamespaceURI()) + ":" + name.getLocalPart();
          aWriter.writeAttribute(attr.getName().getNamespaceURI(), attr.getName().getLocalPart(), value);
        } else {
          aWriter.writeAttribute(attr.getName().getNamespaceURI(), attr.getName().getLocalPart(), attr.getValue());
        }
      } else {
        // Attributes without a namespace use the two-argument form, so no namespace is attached.
        aWriter.writeAttribute(attr.getName().getLocalPart(), attr.getValue());
      }
    }
    for (Object o : aObject.getContent()) {
      // A TypedContentNode wraps a value that had no element name of its own. Only its first
      // content item is written, through the marshaller found for the node's name.
      if (o instanceof NodeUnmarshaller.TypedContentNode) {
        NodeUnmarshaller.TypedContentNode contentWithQName = (NodeUnmarshaller.TypedContentNode) o;
        QName name = contentWithQName.getName();
        Object content = contentWithQName.getContent().get(0);
        ILcdXMLMarshaller marshaller = SchemaBasedXmlEncoder.findMarshaller(encoder, name, content.getClass(), SchemaBasedXmlEncoder.MarshallerNotFoundPolicy.EXCEPTION);
        marshaller.marshal(content, aWriter, aContext);
      } else {
        marshalType(o, aWriter, aContext);
      }
    }
  }
}
