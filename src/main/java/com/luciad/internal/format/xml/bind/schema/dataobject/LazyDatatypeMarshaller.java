/*
 * Wraps the datatype marshaller for a schema type and instance class. The marshaller is looked up
 * from the encoder's marshaller provider only when marshal is first called, and the provider
 * itself is taken from the encoder at construction.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A lazy datatype marshaller looks up the actual datatype marshaller on first use.
 * All method implementations simply delegate to the resolved instance.
 */
class LazyDatatypeMarshaller<T> implements ILcdXMLDatatypeMarshaller<T> {

  private final TLcdXMLSchemaTypeIdentifier baseTypeId;
  private final Class<T> instanceClass;
  private final TLcdXMLTypeMarshallerProvider typeMarshallerProvider;
  private ILcdXMLDatatypeMarshaller<? super T> delegate;

  public LazyDatatypeMarshaller(TLcdXMLSchemaTypeIdentifier aBaseTypeId, Class<T> aInstanceClass, TLcdXMLSchemaBasedEncoder aEncoder) {
    baseTypeId = aBaseTypeId;
    instanceClass = aInstanceClass;
    typeMarshallerProvider = aEncoder.getTypeMarshallerProvider();
  }

  /**
   * Delegates the whole call, including the returned string, to the resolved marshaller.
   */
  public String marshal(T aObjectToMarshall, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aXMLWriteContext) throws XMLStreamException {
    return resolveMarshaller().marshal(aObjectToMarshall, aStreamWriter, aXMLWriteContext);
  }

  /**
   * Caches the first non-null result; while the provider returns null, the lookup is repeated on
   * every call.
   */
  private ILcdXMLDatatypeMarshaller<? super T> resolveMarshaller() {
    if (delegate == null) {
      delegate = typeMarshallerProvider.getDatatypeMarshaller(baseTypeId, instanceClass);
    }
    return delegate;
  }
}
