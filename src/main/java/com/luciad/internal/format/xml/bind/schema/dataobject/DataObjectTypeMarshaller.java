/*
 * Writes a data object as the content of an element of one schema type: first its own attributes,
 * then whatever the base type's marshaller writes, then its own simple or element content. The
 * base marshaller and the codec's property binding are resolved once, on the first write, rather
 * than in the constructor. Derived types are handled by chaining, with each base marshaller
 * reached through marshalType.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

@SuppressWarnings("unchecked")
class DataObjectTypeMarshaller<T extends ILcdDataObject> implements ILcdXMLTypeMarshaller {

  private final TLcdXMLSchemaTypeIdentifier baseTypeId;
  private final TLcdXMLSchemaTypeIdentifier typeId;
  private final Class<T> instanceClass;
  private final DataObjectTypeCodec typeCodec;
  private final TLcdXMLSchemaBasedEncoder encoder;
  private ILcdXMLTypeMarshaller<? super T> baseTypeMarshaller;
  /**
   * Set only after initialize returns, so an initialization that throws is attempted again on the
   * next write.
   */
  private boolean initialized = false;

  public DataObjectTypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId,
                                  Class<T> aInstanceClass,
                                  DataObjectTypeCodec aTypeCodec,
                                  TLcdXMLSchemaTypeIdentifier aBaseTypeIdentifier,
                                  TLcdXMLSchemaBasedEncoder aXMLContext) {
    typeId = aTypeId;
    instanceClass = aInstanceClass;
    typeCodec = aTypeCodec;
    baseTypeId = aBaseTypeIdentifier;
    encoder = aXMLContext;
  }

  /**
   * Attributes are written first because a stream writer accepts attributes only directly after
   * the start tag. Any content produced by the base marshaller or by writeContent must come after
   * them.
   */
  public void writeObject(T aObjectToWrite, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aXMLWriteContext) throws XMLStreamException {
    ensureInitialized();
    typeCodec.writeAttributes(aObjectToWrite, aStreamWriter, aXMLWriteContext);

    if (baseTypeMarshaller != null) {
      baseTypeMarshaller.marshalType(aObjectToWrite, aStreamWriter, aXMLWriteContext);
    }

    typeCodec.writeContent(aObjectToWrite, aStreamWriter, aXMLWriteContext);
  }

  public String toString() {
    return "ILcdXMLTypeUnmarshaller for [" + typeId + " ," + instanceClass + "]";
  }

  private void ensureInitialized() {
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  private void initialize() {
    // No base marshaller is looked up for a missing base type or for xsd:anyType, so the chain
    // stops there.
    if (baseTypeId != null && !TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier().equals(baseTypeId)) {
      baseTypeMarshaller = encoder.getTypeMarshallerProvider().getTypeMarshaller(baseTypeId, instanceClass, true);
      // A missing base marshaller is only logged; writing then continues without the inherited
      // part.
      if (baseTypeMarshaller == null) {
        TLcdLoggerFactory.getLogger(getClass().getName()).warn("Could not find type marshaller for " + baseTypeId +  " and " + instanceClass);
      }
    }
    // The factory is cast to the data object factory. When it is null, bindProperties is skipped
    // and the codec's properties remain unbound.
    TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = (TLinXMLDataObjectSchemaObjectFactory<?>) encoder.getMapping().getTypeObjectFactoryProvider().getTypeObjectFactory(typeId, instanceClass, true);
    if (objectFactory != null) {
      typeCodec.bindProperties(objectFactory.getTermToPropertyMapping(), objectFactory.getType());
    }
  }

  /**
   * Entry point used when this marshaller serves as another type's base; the object is cast
   * unchecked to T.
   */
  public void marshalType(Object aObjectToMarshal, XMLStreamWriter aXMLStreamWriter, ILcdXMLDocumentContext aXMLWriteContext) throws XMLStreamException {
    writeObject((T) aObjectToMarshal, aXMLStreamWriter, aXMLWriteContext);
  }
}
