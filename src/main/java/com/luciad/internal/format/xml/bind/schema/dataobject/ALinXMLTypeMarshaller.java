package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.internal.format.xml.bind.TLinXMLDebugger;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>
 * A base class for marshallers. Provides a lot of methods which help
 * to marshal just one data part and the corresponding xml start and
 * end tag.
 * There are methods that check
 * if mandatory properties are not null.
 * </p>
 * <p>
 * Subclasses of ALinXMLTypeMarshaller need to override the following methods:
 * <ul>
 * <li> {@link #marshalTypePrivate(Object, javax.xml.stream.XMLStreamWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext)}
 * which is the main entry point of the logic.</li>
 * </ul>
 * </p>
 * <p>
 * If something needs to be initialized before {@link #marshalTypePrivate(Object, javax.xml.stream.XMLStreamWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext)}
 * is called, override {@link #initialize()}.
 * </p>
 */
public abstract class ALinXMLTypeMarshaller<T> implements ILcdXMLTypeMarshaller<T> {

  /**
   * Source of both marshaller providers and of the mapping used to refine element names.
   */
  private final TLcdXMLSchemaBasedEncoder encoder;
  private final Class<T> modelClass;
  /**
   * Not synchronized; concurrent first calls to marshalType may each run initialize.
   */
  private boolean initialized;

  public ALinXMLTypeMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, Class<T> aModelClass) {
    encoder = aEncoder;
    modelClass = aModelClass;
  }

  /**
   * Gets a marshaller that can handle elements with the given QName and the given type.
   * The returned marshaller wraps the type marshaller that is found for the given
   * type id and class.
   *
   * @param aQName The requested QName.
   * @param aTypeID The requested type id.
   * @param aClass The requested class.
   * @param <U> The requested class.
   *
   * @return A marshaller for the requested criteria
   */
  protected <U> ILcdXMLMarshaller<? super U> getMarshaller(QName aQName, TLcdXMLSchemaTypeIdentifier aTypeID, Class<U> aClass) {
    // The found type marshaller is wrapped so that it writes its own element named aQName around
    // the type content.
    return adaptMarshaller(aQName, getTypeMarshallerProvider().getTypeMarshaller(aTypeID, aClass));
  }

  private <U> ILcdXMLMarshaller<U> adaptMarshaller(QName aQName, ILcdXMLTypeMarshaller<U> aMarshaller) {
    return new TLcdXMLMarshallerAdapter<U>(aQName, aMarshaller);
  }

  /**
   * Writes the XML start element for the object to be marshalled
   */
  protected final void writeStartElement(T aObject, TLcdXMLSchemaElement aName, XMLStreamWriter aWriter) throws XMLStreamException {
    writeStartElement(aObject, aName.getIdentifier().getElementName(), aWriter);
  }

  /**
   * Writes the XML start element for the object to be marshalled
   */
  protected final void writeStartElement(T aObject, QName aName, XMLStreamWriter aWriter) throws XMLStreamException {
    // Checked explicitly so the message names the object, rather than failing inside the writer.
    if (aName == null) {
      throw new NullPointerException("XML name of object to be marshalled (" + aObject + ") is null.");
    }
    aWriter.writeStartElement(aName.getNamespaceURI(), aName.getLocalPart());
  }

  /**
   * Writes an empty element that has no text content.
   */
  protected final void writeEmptyElement(QName aName, XMLStreamWriter aWriter) throws XMLStreamException {
    // Unlike writeStartElement, a null name is not checked here.
    aWriter.writeEmptyElement(aName.getNamespaceURI(), aName.getLocalPart());
  }

  /**
   * Marshals this objects XML type to the XMLStreamWriter.
   * <p/>
   * The first time this method is called, the subclasses' {@link #initialize()} method is called
   * so that subclasses can set up everything they need to write their output.
   * <p/>
   * In debug-mode (see {@link TLinXMLDebugger}), the start and end point of the marshalled data are appended to the log.
   *
   * @param aObject the object to marshal
   * @param aStreamWriter the {@link XMLStreamWriter} to write the object to
   * @param aContext the {@link ILcdXMLDocumentContext} that is used to track the output document
   *
   * @throws XMLStreamException when a problem occurs during marshalling
   */
  @Override
  public void marshalType(T aObject, XMLStreamWriter aStreamWriter, final ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Read once so the start and end log entries stay paired even if the debug flag changes during
    // marshalling.
    boolean debug = TLinXMLDebugger.isDebug();
    if (debug) {
      TLinXMLDebugger.startMarshalType(modelClass.getName(), aObject);
    }
    // Set only after initialize returns; if initialize throws, it runs again on the next call.
    if (!initialized) {
      initialize();
      initialized = true;
    }
    // If this throws, the end entry is not logged.
    marshalTypePrivate(aObject, aStreamWriter, aContext);
    if (debug) {
      TLinXMLDebugger.endMarshalType(modelClass.getName(), aObject);
    }
  }

  /**
   * Contains the core logic that serializes the object
   * onto the given writer.
   *
   * @param aObject the object to marshal
   * @param aStreamWriter the {@link XMLStreamWriter} to write the object to
   * @param aContext the {@link ILcdXMLDocumentContext} that is used to track the output document
   *
   * @throws XMLStreamException when a problem occurs during marshalling
   */
  protected abstract void marshalTypePrivate(T aObject, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException;

  /**
   * Subclasses can override this method to perform any initialization before the actual marshalling happens
   */
  protected void initialize() {
  }

  /**
   * Marshals the given list to the XMLStreamWriter.
   *
   * @param aList The list to be marshalled. Can be empty. If not mandatory, it can also be null.
   * @param <U> The template class of the list
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalListOrNot(List<? extends U> aList, ILcdXMLMarshaller<U> aMarshaller, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null list writes nothing; an empty list writes nothing either.
    if (aList != null) {
      marshalList(aList, aMarshaller, aStreamWriter, aContext);
    }
  }

  /**
   * Marshals the given list to the XMLStreamWriter.
   *
   * @param aList The list to be marshalled. Can be empty but can not be null.
   * @param <U> The template class of the list
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalList(List<? extends U> aList, ILcdXMLMarshaller<U> aMarshaller, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The element name is added to the message only when the marshaller is an adapter, which is
    // the one kind whose name is known here.
    if (aList == null) {
      String name = "";
      if (aMarshaller instanceof TLcdXMLMarshallerAdapter) {
        name = " " + ((TLcdXMLMarshallerAdapter) aMarshaller).getElementName().toString();
      }
      throw new XMLStreamException("Mandatory list property" + name + " should be filled in.");
    }
    // Null entries are skipped, not reported, because each element goes through
    // marshalElementOrNot.
    for (int i = 0; i < aList.size(); i++) {
      U t = aList.get(i);
      marshalElementOrNot(t, aMarshaller, aStreamWriter, aContext);
    }
  }

  /**
   * Marshals the given list of objects to the XMLStreamWriter in an
   * way that would conform a mixed content XML schema.
   *
   * @param aContent The mixed to be marshalled. Can be empty but can not be null.
   * @throws XMLStreamException In case of XML problems.
   */
  protected final void marshalMixedContent(List<Object> aContent, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    for (Object child : aContent) {
      // Strings are written as text between the elements, in list order; a null entry is skipped.
      if (child instanceof String) {
        aStreamWriter.writeCharacters((String) child);
      } else {
        // No tentative name, so the element name comes only from the child itself or from the
        // mapping.
        marshalElementWithBetterNameOrNot(child, (QName) null, aStreamWriter, aContext);
      }
    }
  }

  /**
   * Marshals the given element to the XMLStreamWriter if the given child is not null.
   *
   * @param aChild The element to marshal. Can be null.
   * @param aMarshaller The ILcdXMLMarshaller or null if no marshaller could be found.
   * @param <U> Template class for the child.
   * @throws XMLStreamException In case of XML problems, or if the child is not null and no marshaller is given.
   */
  protected final <U> void marshalElementOrNot(U aChild, ILcdXMLMarshaller<U> aMarshaller, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (aChild != null) {
      marshalElement(aChild, aMarshaller, aStreamWriter, aContext);
    }
  }

  /**
   * Marshals the given element to the XMLStreamWriter.
   *
   * @param aChild The element to marshal. Cannot be null.
   * @param aTentativeXMLName The xml name to use to look up a marshaller. May be null.
   * @param <U> Template class for the child.
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalElement(U aChild, QName aTentativeXMLName, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Rejected before the lookup, because the lookup calls aChild.getClass().
    checkChild(aChild, aTentativeXMLName);
    ILcdXMLMarshaller<? super U> marshaller =
        getMarshallerProvider().getMarshaller(aTentativeXMLName, (Class<U>) aChild.getClass());
    marshalElement(aChild, marshaller, aStreamWriter, aContext);
  }

  /**
   * Marshals the given element to the XMLStreamWriter.
   *
   * @param aChild      the element to marshals, cannot be null
   * @param aMarshaller the ILcdXMLMarshaller or null if no marshaller could be found
   * @param <U>         Template class for the child
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalElement(U aChild, ILcdXMLMarshaller<U> aMarshaller, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null marshaller is an error here, unlike the ILcdXMLTypeMarshaller overload, which
    // silently writes nothing.
    if (aChild == null) {
      throw new XMLStreamException("All mandatory properties should be filled in for " + modelClass.getSimpleName());
    }
    if (aMarshaller != null) {
      aMarshaller.marshal(aChild, aStreamWriter, aContext);
    } else {
      throw new XMLStreamException("No marshaller found for child (" + aChild + ") of " + modelClass.getSimpleName());
    }
  }

  /**
   * Marshals the given element to the XMLStreamWriter.
   *
   * @param aChild    The element to marshal. Cannot be null.
   * @param aXMLName  the xml name to use
   * @param <U>       Template class for the child.
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalElement(U aChild, TLcdXMLSchemaElement aXMLName, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalElement(aChild, aXMLName.getIdentifier().getElementName(), aStreamWriter, aContext);
  }

  /**
   * Marshals the given element to the XMLStreamWriter. Nothing is written if no marshaller is given.
   *
   * @param aChild      the element to marshal, cannot be null
   * @param aXMLName    the xml name to use
   * @param aMarshaller the {@link ILcdXMLTypeMarshaller} to marshal the element with
   * @param <U>         Template class for the child
   *
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalElement(U aChild, QName aXMLName, ILcdXMLTypeMarshaller<U> aMarshaller, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null aXMLName with a non-null marshaller fails when the start element is written.
    checkChild(aChild, aXMLName);
    if (aMarshaller != null) {
      // This method writes the element tags itself, because a type marshaller writes only the
      // content.
      aStreamWriter.writeStartElement(aXMLName.getNamespaceURI(), aXMLName.getLocalPart());
      aMarshaller.marshalType(aChild, aStreamWriter, aContext);
      aStreamWriter.writeEndElement();
    }
  }

  /**
   * Marshals the given element to the XMLStreamWriter if and only if the
   * given element is not null.
   *
   * @param aChild            The element to marshal. Can be null.
   * @param aTentativeXMLName The xml name to use. If the child implements {@link com.luciad.format.xml.bind.ILcdXMLElementInfo},
   *                          the returned name of {@link com.luciad.format.xml.bind.ILcdXMLElementInfo#getXMLName()}
   *                          is used instead. May be null.
   * @throws XMLStreamException In case of XML problems.
   */
  protected final void marshalElementWithBetterNameOrNot(Object aChild, QName aTentativeXMLName, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (aChild != null) {
      marshalElementWithBetterName(aChild, aTentativeXMLName, aStreamWriter, aContext);
    }
  }

  /**
   * Marshals the given element to the XMLStreamWriter.
   *
   * @param aChild The element to marshal. Cannot be null.
   * @param aTentativeXMLName The xml name to expect. If the child implements {@link com.luciad.format.xml.bind.ILcdXMLElementInfo},
   *                    the returned name of {@link com.luciad.format.xml.bind.ILcdXMLElementInfo#getXMLName()}
   *                    is used instead. For data objects, the name may be refined using the mapping. May be null.
   * @param <U> Template class for the child.
   * @throws XMLStreamException In case of XML problems.
   */
  protected final <U> void marshalElementWithBetterName(U aChild, QName aTentativeXMLName, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Example: tentative name a:x, and a child that reports b:y, becomes b:y; a data object may
    // then be mapped to a further name.
    QName xmlName = aTentativeXMLName;
    // Checked before name resolution because resolveElementName does not handle null.
    checkChild(aChild, aTentativeXMLName);
    xmlName = resolveElementName(aChild, xmlName);
    ILcdXMLMarshaller<? super U> marshaller =
        getMarshallerProvider().getMarshaller(xmlName, (Class<U>) aChild.getClass());

    marshalElement(aChild, marshaller, aStreamWriter, aContext);
  }

  /**
   * Marshals the given string to the XMLStreamWriter using the XMLStreamWriter. As with all XML parsers,
   * you need to take care that the input does not contain characters that are invalid in this xml context,
   * when marshalling unchecked input strings.
   *
   * @param aStreamWriter The XMLStreamWriter to write to.
   * @param aXMLName The name to use.
   * @param aChild The string to marshal. Cannot be null.
   * @throws XMLStreamException In case of XML problems, or if the child is null.
   */
  protected final void marshalSimpleElement(XMLStreamWriter aStreamWriter, QName aXMLName, String aChild) throws XMLStreamException {
    // Null is an error here; use a check before the call for optional elements.
    if (aChild != null) {
      aStreamWriter.writeStartElement(aXMLName.getNamespaceURI(), aXMLName.getLocalPart());
      aStreamWriter.writeCharacters(aChild);
      aStreamWriter.writeEndElement();
    } else {
      throw new XMLStreamException("Mandatory child property " + aXMLName + " should be filled in for " + modelClass.getSimpleName());
    }
  }

  /**
   * Marshals the given attribute to the provided XMLStreamWriter, except if the child is <code>null</code>
   *
   * @param aStreamWriter The XMLStreamWriter to write to.
   * @param aXMLName The name of the attribute.
   * @param aChild The string to marshal. May be null.
   * @throws XMLStreamException In case of xml problems.
   */
  protected final void marshalAttributeOrNot(XMLStreamWriter aStreamWriter, QName aXMLName, String aChild) throws XMLStreamException {
    if (aChild != null) {
      String namespace = aXMLName.getNamespaceURI();
      // An empty namespace URI uses the unqualified overload, so no namespace is written for the
      // attribute.
      if ("".equals(namespace)) {
        aStreamWriter.writeAttribute(aXMLName.getLocalPart(), aChild);
      } else {
        aStreamWriter.writeAttribute(namespace, aXMLName.getLocalPart(), aChild);
      }
    }
  }

  /**
   * Writes the given string as the content of the XMLStreamWriter. As with all XML parsers,
   * you need to take care that the input does not contain characters that are invalid in this xml context,
   * when marshalling unchecked input strings.
   * @param aStreamWriter the XMLStreamWriter to write to
   * @param aValue The string to write.
   *
   * @throws XMLStreamException when the given <code>aValue</code> is <code>null</code> or in case of an exception thrown
   * by the <code>XMLStreamWriter</code>
   */
  protected final void marshalSimpleContent(XMLStreamWriter aStreamWriter, String aValue) throws XMLStreamException {
    if (aValue == null) {
      throw new XMLStreamException("Mandatory simple content should be filled in for " + modelClass.getSimpleName());
    }
    aStreamWriter.writeCharacters(aValue);
  }

  /**
   * Writes the given <code>ILcdDataObject</code> as XML using the provided {@link XMLStreamWriter}.
   * The <code>ILcdDataObject</code> is treated as if it were a "property" of the <code>ILcdDataObject</code> to be marshalled.
   *
   * @param aDataObject the data-object to be marshalled
   * @param aName the name of the data-object property to be written
   * @param aStreamWriter the stream where the XML output should be written to
   *
   * @throws XMLStreamException in case of an XML-related problem
   */
  protected final void marshalDataObjectProperty(ILcdDataObject aDataObject, QName aName,
                                                 XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The property is looked up by the local part only; the namespace of aName is ignored.
    Object property = aDataObject.getValue(aName.getLocalPart());
    marshalElementWithBetterNameOrNot(property, aName, aStreamWriter, aContext);
  }

  /**
   * Writes the given <code>ILcdDataObject</code> property as XML attribute.
   *
   * @param aAttributeName the name of the data-object property
   * @param aDataObject the data-object on which the attribute name should be looked up
   * @param aStreamWriter the stream where the XML output should be written to
   *
   * @throws XMLStreamException in case of an XML-related problem
   */
  protected final void marshalAttribute(String aAttributeName,
                                        ILcdDataObject aDataObject, XMLStreamWriter aStreamWriter)
      throws XMLStreamException {
    // An absent value writes no attribute; this is not an error.
    Object attributeValue = aDataObject.getValue(aAttributeName);
    if (attributeValue != null) {
      // The property type decides the text form, not only the value's class.
      TLcdDataProperty dataProperty = aDataObject.getDataType().getProperty(aAttributeName);
      String stringValue = formatAttributeValue(dataProperty, attributeValue);
      aStreamWriter.writeAttribute(aAttributeName, stringValue);
    }
  }

  private String formatAttributeValue(TLcdDataProperty aDataProperty, Object aAttributeValue) throws XMLStreamException {
    // Only double properties holding a Double can be formatted; every other type throws, even when
    // the value is a String.
    if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(aDataProperty.getType()) && aAttributeValue instanceof Double) {
      return TLcdXMLBuiltInDatatypeConverter.printDouble((Double)aAttributeValue);
    }

    throw new XMLStreamException("Can not convert [" + aAttributeValue + "] to a String. " +
                                 "Check whether the TLcdDataProperty [" + aDataProperty + "] is supported.");
  }

  /**
   * Short form for building type identifiers in subclass tables.
   */
  protected static TLcdXMLSchemaTypeIdentifier tid(QName aTypeName, QName[] aElements, QName aAttributeName) {
    return TLcdXMLSchemaTypeIdentifier.newInstance(aTypeName, aElements, aAttributeName);
  }

  protected static TLcdXMLSchemaTypeIdentifier tid(QName aTypeName) {
    // Identifies a type by its name only, with no element path or attribute.
    return TLcdXMLSchemaTypeIdentifier.newInstance(aTypeName, null, null);
  }

  protected final TLcdXMLTypeMarshallerProvider getTypeMarshallerProvider() {
    return encoder.getTypeMarshallerProvider();
  }

  protected final TLcdXMLMarshallerProvider getMarshallerProvider() {
    return encoder.getMarshallerProvider();
  }

  public final TLcdXMLSchemaBasedEncoder getEncoder() {
    return encoder;
  }

  private <U> void checkChild(U aChild, QName aXMLName) throws XMLStreamException {
    if (aChild == null) {
      // The name is left out of the message when it is unknown.
      String message = aXMLName == null ? "" : " " + aXMLName.toString();
      throw new XMLStreamException("Mandatory property" + message + " should be filled in");
    }
  }

  private <U> QName resolveElementName(U aChild, QName aXMLName) throws XMLStreamException {
    // A name the child reports replaces the tentative one and must not be null.
    if (aChild instanceof ILcdXMLElementInfo) {
      QName xmlName = ((ILcdXMLElementInfo) aChild).getXMLName();
      if (xmlName == null) {
        throw new XMLStreamException("XMLName should be filled in for the child (" + aChild + ") of "
                                     + modelClass.getSimpleName());
      }
      aXMLName = xmlName;
    }

    // try to refine the element name using the given data-object
    if (aChild instanceof ILcdDataObject) {
      ILcdDataObject data = (ILcdDataObject) aChild;
      // Given the name found so far; a null result keeps that name, so the mapping can only
      // refine, never clear it.
      QName elementName = TLinXMLNameProvider.getName(
          getEncoder().getMapping(), data.getDataType(), aXMLName);
      if (elementName != null) {
        aXMLName = elementName;
      }
    }
    return aXMLName;
  }

}
