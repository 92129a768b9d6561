/*
 * Base class for bindings that both write and read one Java type as an XML schema type, using a
 * fixed order of hook calls. Unmarshalling creates the instance when none is given and calls
 * readStart. It then lets an optional base type unmarshaller consume the element, or just steps
 * past the start tag, and finally calls readEnd. Marshalling runs writeStart, the optional base
 * marshaller and writeEnd in the same way. A binding is built for either encoding or decoding, so
 * only one schema is set and only the matching half of the helpers can be used. Subclasses supply
 * createInstance and override the hooks to handle their own child elements.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

abstract class AbstractXmlBinding<T> implements ILcdXMLTypeMarshaller<T>, ILcdXMLTypeUnmarshaller<T> {
  private TLcdXMLSchemaBasedEncoder fEncodeSchema;
  private TLcdXMLSchemaBasedDecoder fDecodeSchema;
  /**
   * Java class passed with fTypeRef when looking up the base type's marshaller or unmarshaller. It
   * is set only by the three-argument constructors.
   */
  private Class<? super T> fType;
  /**
   * When null there is no base type, and both getBaseDecodeSchema and getBaseEncodeSchema return
   * null.
   */
  private TLcdXMLSchemaTypeIdentifier fTypeRef;

  public AbstractXmlBinding(TLcdXMLSchemaBasedEncoder aEncodeSchema) {
    fEncodeSchema = aEncodeSchema;
  }

  public AbstractXmlBinding(TLcdXMLSchemaBasedDecoder aDecodeSchema) {
    fDecodeSchema = aDecodeSchema;
  }

  public AbstractXmlBinding(TLcdXMLSchemaBasedDecoder aDecodeSchema, TLcdXMLSchemaTypeIdentifier aTypeRef, Class<? super T> aType) {
    this(aDecodeSchema);
    fType = aType;
    fTypeRef = aTypeRef;
  }

  public AbstractXmlBinding(TLcdXMLSchemaBasedEncoder aEncodeSchema, TLcdXMLSchemaTypeIdentifier aTypeRef, Class<? super T> aType) {
    this(aEncodeSchema);
    fType = aType;
    fTypeRef = aTypeRef;
  }

  public TLcdXMLSchemaBasedDecoder getDecodeSchema() {
    return fDecodeSchema;
  }

  public TLcdXMLSchemaBasedEncoder getEncodeSchema() {
    return fEncodeSchema;
  }

  @Override
  public T unmarshalType(T aInstance, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A caller can pass an existing object to fill, as this method does itself when it delegates
    // to a base type. UnmarshallerAdapter passes null, so createInstance supplies a new object.
    if (aInstance == null) {
      aInstance = createInstance();
    }
    readStart(aInstance, aReader, aContext);
    // With a base type, the base unmarshaller reads from the current start element, and readEnd
    // sees the reader where the base left it. Without one, readEnd starts just after the start
    // tag.
    ILcdXMLTypeUnmarshaller<? super T> m = getBaseDecodeSchema();
    if (m != null) {
      m.unmarshalType(aInstance, aReader, aContext);
    } else {
      aReader.next(); // skip this start element; otherwise, skip the start element within getBaseDecodeSchema().unmarshalType
    }
    readEnd(aInstance, aReader, aContext);
    return aInstance;
  }

  @Override
  public void marshalType(T aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // writeStart runs before any base content and writeEnd runs after it. A subclass that
    // overrides only writeEnd therefore writes its children after any inherited content.
    writeStart(aValue, aWriter, aContext);
    ILcdXMLTypeMarshaller<? super T> m = getBaseEncodeSchema();
    if (m != null) {
      m.marshalType(aValue, aWriter, aContext);
    }
    writeEnd(aValue, aWriter, aContext);
  }

  /**
   * Called only when unmarshalType receives no instance to fill.
   */
  protected abstract T createInstance();

  protected void readEnd(T aInstance, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  protected void readStart(T aInstance, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  protected <U> U readChild(XMLStreamReader aReader, Class<U> aType, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Looks up through the decode schema using the reader's current element name and aType, and
    // unmarshals that element. It then calls nextTag so the reader stops at the next start or end
    // tag. This needs a binding built with a decoder.
    U r = this.getDecodeSchema().bdF().d(aReader.getName(), aType).unmarshal(aReader, aContext);
    aReader.nextTag();
    return r;
  }

  protected <U> com.luciad.format.xml.bind.ILcdXMLUnmarshaller<? extends U> getUnmarshaller(TLcdXMLSchemaElementIdentifier aNameTester, Class<U> aType) {
    return getDecodeSchema().bdF().getUnmarshaller(aNameTester, aType);
  }

  protected <U> com.luciad.format.xml.bind.ILcdXMLUnmarshaller<U> unmarshallerFor(TLcdXMLSchemaType aProvider, Class<U> aType) {
    return new UnmarshallerAdapter<U>(getDecodeSchema().getTypeUnmarshallerProvider().f(aProvider.getIdentifier(), aType), aType, getDecodeSchema());
  }
  protected void writeEnd(T aInstance, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  protected void writeStart(T aInstance, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  protected <U> void writeChild(QName aName, U aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null child is skipped, so no element is written for it. Otherwise the lookup uses the
    // value's runtime class, not U.
    if (aValue != null) {
      getEncodeSchema().bdI().b(aName, aValue.getClass()).a(aValue, aWriter, aContext);
    }
  }

  protected <U> com.luciad.format.xml.bind.ILcdXMLMarshaller<? super U> getMarshaller(TLcdXMLSchemaElementIdentifier aNameTester, Class<U> aType) {
    return getEncodeSchema().bdI().getMarshaller(aNameTester, aType);
  }

  protected <U> com.luciad.format.xml.bind.ILcdXMLMarshaller<U> marshallerFor(QName aName, TLcdXMLSchemaType aTypeRef, Class<U> aType) {
    // Wraps the type marshaller returned for aTypeRef and aType in an adapter that writes values
    // as an element named aName. The cast to ILcdXMLMarshaller<U> is unchecked.
    return (com.luciad.format.xml.bind.ILcdXMLMarshaller<U>) new TLcdXMLMarshallerAdapter(aName, getEncodeSchema().getTypeMarshallerProvider().registerTypeMarshaller(aTypeRef.getIdentifier(), aType));
  }

  private com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller<? super T> getBaseDecodeSchema() {
    // With no base type configured there is no delegate, which makes unmarshalType step past the
    // start tag itself.
    if (fTypeRef == null) {
      return null;
    }
    return getDecodeSchema().getTypeUnmarshallerProvider().d(fTypeRef, fType, true);
  }

  private com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller<? super T> getBaseEncodeSchema() {
    if (fTypeRef == null) {
      return null;
    }
    return getEncodeSchema().getTypeMarshallerProvider().registerTypeMarshaller(fTypeRef, fType, true);
  }
}
