package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.o;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

/**
 * Marshaler capable of writing cross-references of model objects.
 * Each element name has an own cross-reference map with the object as key and the reference id as value.
 */
public class SharedObjectMarshaller implements ILcdXMLTypeMarshaller {
  private final QName elementName;
  private final o marshallers;

  /**
   * Creates a new marshaller.
   * @param aMarshallers A reference to the enclosing library set.
   * @param aElementName The type element name.
   */
  public SharedObjectMarshaller(o aMarshallers, QName aElementName) {
    super();
    marshallers = aMarshallers;
    elementName = aElementName;
  }

  public void marshalType(Object aKeyObject, XMLStreamWriter aStreamWriter,
                          ILcdXMLDocumentContext aContext) throws XMLStreamException {

    Map refMap =
      SharedObjectSupport.getReferenceMap(aContext, elementName);

    String id = (String) refMap.get(aKeyObject);

    // The first occurrence gets an id and full content; later equal objects get only an href
    // carrying that id.
    if (id == null) {
      // Ids count up per element name: for local part "label", the first object gets "label_1" and
      // the second gets "label_2". Entries are never removed, so ids do not repeat within one
      // context.
      id = elementName.getLocalPart() + '_' + (refMap.size() + 1);
      refMap.put(aKeyObject, id);
      // The id attribute must be written before marshalElement adds content, while the start
      // element still accepts attributes.
      aStreamWriter.writeAttribute(SharedObjectSupport.ID_ATTRIBUTE.getLocalPart(), id);
      marshalElement(aKeyObject, aStreamWriter, aContext);
    } else {
      aStreamWriter.writeAttribute(SharedObjectSupport.HREF_ATTRIBUTE.getLocalPart(), id);
    }
  }

  /**
   * Internal method to delegate the marshalling of the element content to the registered marshallers.
   * Does not write the attributes for the Reference-ID's.
   * @param aKeyObject Model instance.
   * @param aStreamWriter Output writer.
   * @param aContext Enclosing context.
   * @throws XMLStreamException
   */
  protected void marshalElement(Object aKeyObject, XMLStreamWriter aStreamWriter,
                                ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ILcdXMLMarshaller type =
      marshallers.b(elementName, aKeyObject.getClass());
    if (type != null) {
      type.a(aKeyObject, aStreamWriter, aContext);
    } else {
      // Without a marshaller, the id is already recorded but no content is written; only a debug
      // message is logged.
      if (SharedObjectSupport.sLogger.isDebugEnabled()) {
        SharedObjectSupport.sLogger.debug("No marshaller for XML element [" + elementName +
                       "], Java class [" + aKeyObject.getClass().getName() + "]");
      }
    }
  }
}
