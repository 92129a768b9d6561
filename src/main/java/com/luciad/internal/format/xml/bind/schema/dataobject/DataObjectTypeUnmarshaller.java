/*
 * Reads the element of one schema type into an existing data object, mirroring the marshaller:
 * first its own attributes, then the base type's part, then its own content. The base unmarshaller
 * and the codec's property binding are looked up through the decoder on the first read. Base types
 * form a chain followed through unmarshalType, and every level fills in the same object rather
 * than creating a new one.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

@SuppressWarnings("unchecked")
class DataObjectTypeUnmarshaller<T extends ILcdDataObject> implements ILcdXMLTypeUnmarshaller {

  private final TLcdXMLSchemaTypeIdentifier typeId;
  private final Class<T> instanceClass;
  private final TLcdXMLSchemaTypeIdentifier baseTypeId;
  private final DataObjectTypeCodec typeCodec;
  private final TLcdXMLSchemaBasedDecoder decoder;
  private ILcdXMLTypeUnmarshaller<? super T> baseTypeUnmarshaller;
  /**
   * Set only after initialize completes, so an exception there leads to another attempt on the
   * next read.
   */
  private boolean initialized;

  public DataObjectTypeUnmarshaller(final TLcdXMLSchemaTypeIdentifier aSchemaTypeIdentifier,
                                    final Class<T> aInstanceClass,
                                    final DataObjectTypeCodec aTypeCodec,
                                    final TLcdXMLSchemaTypeIdentifier aBaseTypeId,
                                    TLcdXMLSchemaBasedDecoder aXMLContext) {
    typeId = aSchemaTypeIdentifier;
    instanceClass = aInstanceClass;
    typeCodec = aTypeCodec;
    baseTypeId = aBaseTypeId;
    decoder = aXMLContext;
  }

  /**
   * Fills aObjectToRead in place and returns that same instance.
   */
  public T readObject(T aObjectToRead, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLReadContext) throws XMLStreamException {
    ensureInitialized();

    // Attributes are read while the reader still sits on the start tag; moving the reader forward
    // first would make them unavailable.
    typeCodec.readAttributes(aObjectToRead, aStreamReader, aXMLReadContext);

    // Without a base unmarshaller, the reader is advanced past the current event and over
    // whitespace and comments, so readContent starts at the first content. With a base
    // unmarshaller, that step is left to the base type's unmarshalling.
    if (baseTypeUnmarshaller != null) {
      baseTypeUnmarshaller.unmarshalType(aObjectToRead, aStreamReader, aXMLReadContext);
    } else {
      aStreamReader.next();
      TLinXMLStreamUtil.skipSpacesAndComments(aStreamReader);
    }

    typeCodec.readContent(aObjectToRead, aStreamReader, aXMLReadContext);

    return aObjectToRead;
  }

  public String toString() {
    return "TypeUnmarshaller[" + typeId + " ," + instanceClass + "]";
  }

  private void ensureInitialized() {
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  private void initialize() {
    // A missing base type or xsd:anyType ends the chain, and no base unmarshaller is looked up.
    if (baseTypeId != null && !TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier().equals(baseTypeId)) {
      baseTypeUnmarshaller = decoder.getTypeUnmarshallerProvider().getTypeUnmarshaller(baseTypeId, instanceClass, true);
      // The failure is only logged; reading goes on without the inherited part.
      if (baseTypeUnmarshaller == null) {
        TLcdLoggerFactory.getLogger(getClass().getName()).warn("Could not find type unmarshaller for " + baseTypeId + " and class " + instanceClass);
      }
    }
    ILcdXMLObjectFactory<?> objectFactory = decoder.getMapping().getTypeObjectFactoryProvider().getTypeObjectFactory(typeId, instanceClass, true);
    if (objectFactory != null) {
      // Any non-null factory found is cast to the data object factory, which supplies the property
      // mapping and the type for bindProperties.
      TLinXMLDataObjectSchemaObjectFactory<?> featuredObjectFactory = (TLinXMLDataObjectSchemaObjectFactory<?>) objectFactory;
      typeCodec.bindProperties(featuredObjectFactory.getTermToPropertyMapping(), featuredObjectFactory.getType());
    }
  }

  /**
   * Used when this unmarshaller acts as the base of a derived type: the object is cast unchecked
   * to T, filled, and the same reference is returned.
   */
  public Object unmarshalType(Object aObjectToUnmarshall, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLReadContext) throws XMLStreamException {
    readObject((T) aObjectToUnmarshall, aStreamReader, aXMLReadContext);
    return aObjectToUnmarshall;
  }
}
