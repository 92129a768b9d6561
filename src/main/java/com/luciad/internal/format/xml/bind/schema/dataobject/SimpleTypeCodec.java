/*
 * Maps the simple (text) content of a schema type to a single data object property named "value".
 * It takes part in the same three ordered passes as the other term codecs: it declares that one
 * property, collects it by index and binds it from the shared iterator. Reading and writing
 * convert between the element text and the property value, using a datatype unmarshaller or
 * marshaller found on first use, so bindProperties must run before any read or write. It also
 * exposes the value as a single text node.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLText;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

class SimpleTypeCodec implements SchemaTermCodec {

  private final QName name;
  private final TLcdXMLSchemaTypeIdentifier datatypeId;
  private final MappingBinding xmlContext;

  private ILcdXMLDatatypeUnmarshaller datatypeUnmarshaller;
  private ILcdXMLDatatypeMarshaller datatypeMarshaller;
  /**
   * Set by bindProperties; initialize reads its type, so it must be set before the first read or
   * write.
   */
  private TLcdDataProperty property;

  /**
   * Guards the one-time lookup of the datatype unmarshaller and marshaller.
   */
  private boolean initialized;

  public SimpleTypeCodec(QName aName, TLcdXMLSchemaTypeIdentifier aDatatypeId,
                         MappingBinding context) {
    name = aName;
    datatypeId = aDatatypeId;
    xmlContext = context;
  }


  @Override
  public void declareProperties(SchemaDataModelBuilder aTypeBuilder, TLcdDataTypeBuilder aType) {
    // Declares exactly one property, so collectProperties and bindProperties each take exactly
    // one.
    aTypeBuilder.addPropertyForType(aType, "value", datatypeId, false);
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> aDataProperties, TLcdDataType aType, int aNextFeatureIndex) {
    // Takes the property at the current index and returns the index one higher; for example,
    // called with 2 it adds property 2 and returns 3.
    aDataProperties.add(aType.getProperties().get(aNextFeatureIndex++));
    return aNextFeatureIndex;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> aNextProperty) {
    // Consumes exactly one element of the shared iterator.
    property = aNextProperty.next();
  }

  @Override
  public boolean readObject(ILcdDataObject aFeatured, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
    ensureInitialized();
    if (datatypeUnmarshaller != null) {
      // When the text is null, nothing is set and the property keeps its previous value.
      String value = TLinXMLStreamUtil.readText(aStreamReader);
      if (value != null) {
        Object unmarshall = datatypeUnmarshaller.unmarshal(value, aStreamReader, aXMLDocumentContext);
        aFeatured.setValue(property, unmarshall);
      }
    }
    return true;
  }

  @Override
  public boolean writeObject(ILcdDataObject aFeatured, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
    ensureInitialized();
    if (datatypeMarshaller != null) {
      // A null property value writes no characters at all.
      Object value = aFeatured.getValue(property);
      if (value != null) {
        String marshalledValue = datatypeMarshaller.marshal(value, aStreamWriter, aXMLDocumentContext);
        aStreamWriter.writeCharacters(marshalledValue);
      }
    }
    return true;
  }

  private void ensureInitialized() {
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  private void initialize() {
    // The lookup class is the property's instance class, except for collection properties, which
    // use List so that a list datatype unmarshaller or marshaller is chosen.
    Class<?> instanceClass = property.getType().getInstanceClass();
    if (property.isCollection()) {
      instanceClass = List.class;
    }

    // Only the sides whose context exists are resolved: with no decoder there is no unmarshaller
    // and readObject reads nothing, and with no encoder there is no marshaller and writeObject
    // writes nothing. A failed lookup is logged together with the classes registered for the
    // datatype.
    if (xmlContext.getDecoder() != null) {
      datatypeUnmarshaller = xmlContext.getDecoder().getTypeUnmarshallerProvider().getDatatypeUnmarshaller(datatypeId, instanceClass);
      if (datatypeUnmarshaller == null) {
        TLcdLoggerFactory.getLogger(getClass().getName()).warn("Could not find datatype unmarshaller for " + instanceClass + " in the currently registered datatype unmarshallers for " + datatypeId + " : " + xmlContext.getDecoder().getTypeUnmarshallerProvider().getDatatypeClasses(datatypeId));
      }
    }
    if (xmlContext.getEncoder() != null) {
      datatypeMarshaller = xmlContext.getEncoder().getTypeMarshallerProvider().getDatatypeMarshaller(datatypeId, instanceClass);
      if (datatypeMarshaller == null) {
        TLcdLoggerFactory.getLogger(getClass().getName()).warn("Could not find datatype marshaller for " + instanceClass + " in the currently registered datatype marshallers for " + datatypeId + " : " + xmlContext.getEncoder().getTypeMarshallerProvider().getDatatypeClasses(datatypeId));
      }
    }
  }

  public Iterator<ILinXMLNode> createNodes(ILinXMLNode aDataObjectNode) {
    // Returns one text node holding the raw property value rather than its marshalled string, or
    // an empty iterator when the value is null.
    Object featured = ((ILcdDataObject)aDataObjectNode.getUnderlyingObject()).getValue(property);
    if (featured != null) {
      return new TLinXMLSchemaTypeNodeFactoryUtil.SingleIterator<ILinXMLNode>(new TLinXMLText(aDataObjectNode, featured));
    }
    return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public TLcdXMLSchemaTypeIdentifier getSchemaTypeIdentifier() {
    return datatypeId;
  }

  public QName getName() {
    return name;
  }

}
