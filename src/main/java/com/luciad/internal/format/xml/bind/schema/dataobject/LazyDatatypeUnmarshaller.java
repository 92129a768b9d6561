/*
 * Defers the lookup of the datatype unmarshaller for a schema type and instance class until the
 * first unmarshal call, then forwards every call to it. The lookup uses the provider obtained from
 * the decoder at construction.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A lazy datatype unmarshaller looks up the actual datatype unmarshaller on first use.
 * All method implementations delegate to the resolved instance.
 */
class LazyDatatypeUnmarshaller<T> implements ILcdXMLDatatypeUnmarshaller<T> {

  private TLcdXMLSchemaTypeIdentifier baseTypeId;
  private Class<T> instanceClass;
  private ILcdXMLDatatypeUnmarshaller<? extends T> delegate;
  private TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider;

  public LazyDatatypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aBaseTypeId,
                                  Class<T> aInstanceClass,
                                  TLcdXMLSchemaBasedDecoder aDecoder) {
    baseTypeId = aBaseTypeId;
    instanceClass = aInstanceClass;
    typeUnmarshallerProvider = aDecoder.getTypeUnmarshallerProvider();
  }

  /**
   * The parsed value comes straight from the resolved unmarshaller; this class adds no conversion
   * of its own.
   */
  public T unmarshal(String str, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLReadContext) throws XMLStreamException {
    return resolveUnmarshaller().unmarshal(str, aStreamReader, aXMLReadContext);
  }

  /**
   * The result is cached only once it is non-null, so a provider with nothing registered yet is
   * asked again on each call.
   */
  private ILcdXMLDatatypeUnmarshaller<? extends T> resolveUnmarshaller() {
    if (delegate == null) {
      delegate = typeUnmarshallerProvider.getDatatypeUnmarshaller(baseTypeId, instanceClass);
    }
    return delegate;
  }
}
