package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Base for type unmarshallers: creates or reuses the object, reads its attributes, lets an
 * optional parent type read first, then reads this type's content.
 */
public abstract class AbstractTypeUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T> {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractTypeUnmarshaller.class.getName());
  private TLcdXMLSchemaBasedDecoder decoder;

  private TLcdXMLSchemaTypeIdentifier parentTypeId;
  private Class<? super T> parentClass;

  public AbstractTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    decoder = aDecoder;
  }

  /**
   * With a parent type id, the parent type unmarshaller handles the shared part of the element
   * before readContent runs.
   */
  public AbstractTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                  TLcdXMLSchemaTypeIdentifier aParentID, Class<? super T> aParentClass) {
    this(aDecoder);
    parentClass = aParentClass;
    parentTypeId = aParentID;
  }

  /**
   * Calls {@link #createObject()} to create the object, {@link #readAttributes(Object, XMLStreamReader, ILcdXMLDocumentContext)} to parse the
   * attributes, {@link #readContent(Object, XMLStreamReader, ILcdXMLDocumentContext)} to parse the content.
   *
   * @param aObject       the object if it is already there or null to create a new object.
   * @param aReader       the reader from where the xml is read
   * @param aContext      the current document context.
   * @throws XMLStreamException
   */
  @Override
  public T unmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A caller may pass an object created by a subtype so that all levels fill the same instance.
    if (aObject == null) {
      aObject = createObject();
    }
    readAttributes(aObject, aReader, aContext);
    // Attributes are read before the parent runs, so this level's attributes are set first.
    ILcdXMLTypeUnmarshaller<? super T> parentMarshaller = getParentUnmarshaller();
    if (parentMarshaller != null) {
      // The parent is expected to move the reader past the start tag; otherwise readContent would
      // start on the start element again.
      parentMarshaller.unmarshalType(aObject, aReader, aContext);
    } else {
      // Without a parent, this steps off the start tag so readContent begins inside the element.
      aReader.next();
    }
    readContent(aObject, aReader, aContext);
    return aObject;
  }

  /**
   * Returns null when no parent type id was given, so only the two-argument constructor path
   * reaches the provider.
   */
  private ILcdXMLTypeUnmarshaller<? super T> getParentUnmarshaller() {
    if (parentTypeId == null) {
      return null;
    }
    return getDecoder().getTypeUnmarshallerProvider().getTypeUnmarshaller(parentTypeId, parentClass, true);

  }

  /**
   * Reads the content of this element.
   *
   * @param aResult  The object in which the values are stored.
   * @param aReader  The reader from where the xml is read
   * @param aContext The current document context.
   */
  protected void readContent(T aResult, XMLStreamReader aReader,
                             ILcdXMLDocumentContext aContext) throws XMLStreamException {

  }

  /**
   * Default does nothing; subclasses override to copy attributes while the reader is still on the
   * start tag.
   */
  protected void readAttributes(T aResult, XMLStreamReader aReader,
                                ILcdXMLDocumentContext aContext) throws XMLStreamException {

  }

  /**
   * Creates the element of type T
   *
   * @return the new created instance.
   */
  protected abstract T createObject();

  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return decoder;
  }

  protected void writeContent(T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {

  }

  protected void writeAttributes(T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {

  }

  /**
   * Reads an xml-structure at the stream reader into an object.
   *
   * @param aReader  The reader from where the xml is read.
   * @param aClass   The class of the object of type <code>U</code>
   * @param aContext the current document context.
   * @return the object collaborating the structure at the cursor of the <code>aReader</code>
   * @throws XMLStreamException
   */
  protected <U> U unmarshalElement(XMLStreamReader aReader, Class<U> aClass, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The provider is looked up by the current element name, so the reader must sit on a start
    // element.
    @SuppressWarnings("unchecked")
    ILcdXMLUnmarshaller<? extends U> unmarshaller =
        getDecoder().getUnmarshallerProvider().getUnmarshaller(aReader.getName(), aClass);
    U result = unmarshaller.unmarshal(aReader, aContext);
    return result;
  }

  /**
   * Logs at trace level only, then moves the reader past the whole element, including its
   * children.
   */
  protected void skipElement(XMLStreamReader aReader) throws XMLStreamException {
    sLogger.trace("Undecoded collada element : " + aReader.getName().getLocalPart() + ". See the Developer guide for more information.");
    TLinXMLStreamUtil.skipElement(aReader);
  }

  protected <U> ILcdXMLUnmarshaller<? extends U> getUnmarshaller(TLcdXMLSchemaElementIdentifier aSchemaElement, Class<U> aClass) {
    return getDecoder().getUnmarshallerProvider().getUnmarshaller(aSchemaElement, aClass);
  }

  protected <U> ILcdXMLTypeUnmarshaller<U> getTypeUnmarshaller2(TLcdXMLSchemaTypeIdentifier aIdentifier, Class<U> aClass) {
    return getDecoder().getTypeUnmarshallerProvider().getTypeUnmarshaller(aIdentifier, aClass);
  }
}
