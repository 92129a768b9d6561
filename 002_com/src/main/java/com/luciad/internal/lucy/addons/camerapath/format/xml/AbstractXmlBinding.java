package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.aC;
import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.ap;
import com.luciad.format.xml.bind.schema.aq;
import com.luciad.format.xml.bind.schema.ar;
import com.luciad.format.xml.bind.schema.g;
import com.luciad.format.xml.bind.schema.h;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Base for bindings that read and write one XML type. An instance is built either for encoding or
 * for decoding, so only one of the two schemas is set and calls that need the other one will fail.
 */
abstract class AbstractXmlBinding<T> implements g<T>, h<T> {
  private ar fEncodeSchema;
  private aq fDecodeSchema;
  private Class<? super T> fType;
  private aD fTypeRef;

  public AbstractXmlBinding(ar aEncodeSchema) {
    fEncodeSchema = aEncodeSchema;
  }

  public AbstractXmlBinding(aq aDecodeSchema) {
    fDecodeSchema = aDecodeSchema;
  }

  public AbstractXmlBinding(aq aDecodeSchema, aD aTypeRef, Class<? super T> aType) {
    this(aDecodeSchema);
    fType = aType;
    fTypeRef = aTypeRef;
  }

  public AbstractXmlBinding(ar aEncodeSchema, aD aTypeRef, Class<? super T> aType) {
    this(aEncodeSchema);
    fType = aType;
    fTypeRef = aTypeRef;
  }

  public aq getDecodeSchema() {
    return fDecodeSchema;
  }

  public ar getEncodeSchema() {
    return fEncodeSchema;
  }

  @Override
  public T unmarshalType(T aInstance, XMLStreamReader aReader, c aContext) throws XMLStreamException {
    // A null instance means the caller wants a fresh object; an instance passed in is filled in
    // place.
    if (aInstance == null) {
      aInstance = createInstance();
    }
    readStart(aInstance, aReader, aContext);
    // When a base type reference is set, the base type's binding reads the inherited content and
    // consumes the start element.
    h<? super T> m = getBaseDecodeSchema();
    if (m != null) {
      m.unmarshalType(aInstance, aReader, aContext);
    } else {
      // Without a base binding the reader must still move past the start element itself before
      // readEnd runs.
      aReader.next(); // skip this start element; otherwise, skip the start element within getBaseDecodeSchema().unmarshalType
    }
    readEnd(aInstance, aReader, aContext);
    return aInstance;
  }

  @Override
  public void marshalType(T aValue, XMLStreamWriter aWriter, c aContext) throws XMLStreamException {
    writeStart(aValue, aWriter, aContext);
    g<? super T> m = getBaseEncodeSchema();
    if (m != null) {
      m.marshalType(aValue, aWriter, aContext);
    }
    writeEnd(aValue, aWriter, aContext);
  }

  protected abstract T createInstance();

  protected void readEnd(T aInstance, XMLStreamReader aReader, c aContext) throws XMLStreamException {
  }

  protected void readStart(T aInstance, XMLStreamReader aReader, c aContext) throws XMLStreamException {
  }

  protected <U> U readChild(XMLStreamReader aReader, Class<U> aType, c aContext) throws XMLStreamException {
    // The child binding is chosen by the current element name; afterwards the reader is advanced
    // to the next tag so the caller continues at the following element.
    U r = this.getDecodeSchema().bdF().d(aReader.getName(), aType).unmarshal(aReader, aContext);
    aReader.nextTag();
    return r;
  }

  protected <U> com.luciad.format.xml.bind.j<? extends U> getUnmarshaller(aA aNameTester, Class<U> aType) {
    return getDecodeSchema().bdF().getUnmarshaller(aNameTester, aType);
  }

  protected <U> com.luciad.format.xml.bind.j<U> unmarshallerFor(aC aProvider, Class<U> aType) {
    return new UnmarshallerAdapter<U>(getDecodeSchema().bdG().f(aProvider.bdW(), aType), aType, getDecodeSchema());
  }
  protected void writeEnd(T aInstance, XMLStreamWriter aWriter, c aContext) throws XMLStreamException {
  }

  protected void writeStart(T aInstance, XMLStreamWriter aWriter, c aContext) throws XMLStreamException {
  }

  protected <U> void writeChild(QName aName, U aValue, XMLStreamWriter aWriter, c aContext) throws XMLStreamException {
    // Null values are skipped, so no element is written for them.
    if (aValue != null) {
      getEncodeSchema().bdI().b(aName, aValue.getClass()).a(aValue, aWriter, aContext);
    }
  }

  protected <U> com.luciad.format.xml.bind.h<? super U> getMarshaller(aA aNameTester, Class<U> aType) {
    return getEncodeSchema().bdI().getMarshaller(aNameTester, aType);
  }

  protected <U> com.luciad.format.xml.bind.h<U> marshallerFor(QName aName, aC aTypeRef, Class<U> aType) {
    return (com.luciad.format.xml.bind.h<U>) new ap(aName, getEncodeSchema().bdJ().a(aTypeRef.bdW(), aType));
  }

  private com.luciad.format.xml.bind.schema.h<? super T> getBaseDecodeSchema() {
    // Without a type reference there is no base type to delegate to.
    if (fTypeRef == null) {
      return null;
    }
    return getDecodeSchema().bdG().d(fTypeRef, fType, true);
  }

  private com.luciad.format.xml.bind.schema.g<? super T> getBaseEncodeSchema() {
    if (fTypeRef == null) {
      return null;
    }
    return getEncodeSchema().bdJ().a(fTypeRef, fType, true);
  }
}
