package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Helper class to unmarshall elements.
 */
public abstract class ElementUnmarshaller<T> implements TLcdXMLSchemaElement<T> {
  /**
   * Trace-level logging of skipped elements goes through this logger, shared by every subclass.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ElementUnmarshaller.class.getName());

  /**
   * Set once in the constructor; every binding and unmarshaller lookup goes through this schema.
   */
  private SchemaContext schema;
  private Class<? super T> valueType;
  /**
   * When null, no declared element binding is looked up and unmarshalType only advances the reader
   * by one event.
   */
  private TLcdXMLSchemaElement elementName;

  public ElementUnmarshaller(SchemaContext aSchema) {
    schema = aSchema;
  }

  /**
   * The name and type together select the element binding that unmarshalType delegates to before
   * reading the content.
   */
  public ElementUnmarshaller(SchemaContext aSchema, TLcdXMLSchemaElement aName, Class<? super T> aType) {
    this(aSchema);
    valueType = aType;
    elementName = aName;
  }

  @Override
  public T unmarshalType(T toUpdate, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    // A non-null toUpdate is filled in place, so a binding further down the chain can add to the
    // same object.
    T value = toUpdate;
    if (value == null) {
      value = createValue();
    }

    // Attributes are read first, while the reader is still on the start tag; after next() they can
    // no longer be read.
    readAttributes(value, aContext, aH);
    //delegate to the binding of the declared element, if any
    TLcdXMLSchemaElement<? super T> valueBinding = getValueUnmarshaller();
    if (valueBinding != null) {
      // The delegate is expected to leave the reader where readContent can continue.
      valueBinding.unmarshalType(value, aContext, aH);
    } else {
      // Moves off the start tag so that readContent begins inside the element.
      aContext.next();
    }
    readContent(value, aContext, aH);
    return value;
  }

  /**
   * Returns null when no element name was given; the final true is passed on to findBinding as it
   * stands.
   */
  private TLcdXMLSchemaElement<? super T> getValueUnmarshaller() {
    if (elementName == null) {
      return null;
    }
    return getSchema().getElementBindings().findBinding(elementName, valueType, true);
  }

  /**
   * Read the content of the given element.
   *
   * @param aStart   the element to parse.
   * @param aContext the reader to read from.
   * @param aH       the context to use while converting.
   * @throws XMLStreamException exception while parsing.
   */
  protected void readContent(T aStart, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {

  }

  /**
   * Read the attributes of the given element.
   *
   * @param toSet    the element to set.
   * @param aContext the reader to read from.
   * @param aH       the context to use while converting.
   * @throws XMLStreamException exception while parsing.
   */
  protected void readAttributes(T toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {

  }

  /**
   * Create the value that will be updated.
   *
   * @return the object to update.
   */
  protected abstract T createValue();

  public SchemaContext getSchema() {
    return schema;
  }

  protected void writeAttributes(T toWrite, XMLStreamWriter out, BindingContext aContext) throws XMLStreamException {
  }

  protected void writeContent(T toWrite, XMLStreamWriter out, BindingContext aContext) throws XMLStreamException {
  }

  /**
   * Unmarshal an object.
   * <p>The current state of the reader should be on the begin of the element.
   *
   * @param aContext the reader to unmarshal from.
   * @param aClass   the class of the unmarshalled value.
   * @param aH     the context to use.
   * @return an unmarshalled object.
   * @throws XMLStreamException when the conversion fails.
   */
  protected <U> U unmarshalChild(XMLStreamReader aContext, Class<U> aClass, BindingContext aH) throws XMLStreamException {
    // The unmarshaller is chosen by the current element name and the class asked for; the cast to
    // U is unchecked.
    return (U) getSchema().getUnmarshallers().findUnmarshaller(aContext.getName(), aClass).unmarshal(aContext, aH);
  }

  /**
   * Skip an unknown element. The element is logged at trace level.
   *
   * @param aContext the stream to read from.
   * @throws XMLStreamException if aContext is malformed.
   */
  protected void skipUnknown(XMLStreamReader aContext) throws XMLStreamException {
    // Only the local part of the name is logged, so elements that differ only by namespace look
    // the same here.
    LOGGER.trace("Undecoded collada element : " + aContext.getName().getLocalPart() +
                 ". See the Developer guide for more information.");
    // Leaves the reader on the end tag of the skipped element, which lets the caller's nextTag
    // reach the next sibling.
    TLinXMLStreamUtil.skipElement(aContext);
  }

  protected <U> ILcdXMLUnmarshaller<? extends U> getUnmarshaller(TLcdXMLSchemaType aClass, Class<U> aValueType) {
    return getSchema().getUnmarshallers().getUnmarshaller(aClass, aValueType);
  }

  protected <U> TLcdXMLSchemaElement getSchemaFor(TLcdXMLSchemaElement aName, Class<U> aType) {
    return getSchema().getElementBindings().getBinding(aName, aType);
  }
}
