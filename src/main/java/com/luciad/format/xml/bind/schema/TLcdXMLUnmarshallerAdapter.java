/*
 * Unmarshals one XML element into a Java object of the given class. On first use it fetches an
 * object factory for the schema type and class from the mapping's type object factory provider,
 * accepting a factory registered for a subclass. It creates a starting object with that factory
 * and passes it to the type unmarshaller, which reads the element content. It then records the
 * element's QName on objects that take it, lets the factory resolve the object, and checks that
 * the reader sits on the matching end element.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataPropertyElementNameAnnotation;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Extension of an <tt>ILcdXMLTypeUnmarshaller</tt> that works on element
 * level. It creates the object with the type's object factory, lets the
 * type unmarshaller fill it in and resolves it afterwards.
 * <p/>
 */
public class TLcdXMLUnmarshallerAdapter<T> implements ILcdXMLUnmarshaller<T> {
  private final TLcdXMLSchemaElement schemaElement;
  private final TLcdXMLSchemaTypeIdentifier schemaTypeIdentifier;
  private final Class<T> javaClass;
  private final ILcdXMLTypeUnmarshaller<T> typeUnmarshaller;
  private final TLcdXMLSchemaBasedMapping schemaBasedMapping;
  /**
   * Not final because it is filled lazily by ensureInitialized; it stays null when the Java class
   * is Object or no factory is found.
   */
  private ILcdXMLObjectFactory<T> objectFactory;

  public TLcdXMLUnmarshallerAdapter(ILcdXMLTypeUnmarshaller<T> aTypeHandler,
                                    TLcdXMLSchemaElement aSchemaElement,
                                    Class<T> aClass,
                                    TLcdXMLSchemaBasedDecoder aDecoder) {
    // Uses the element's own declared type as the schema type identifier.
    this(aTypeHandler, aSchemaElement, aSchemaElement.getType().getIdentifier(), aClass, aDecoder);
  }

  public TLcdXMLUnmarshallerAdapter(ILcdXMLTypeUnmarshaller<T> aTypeHandler,
                                    TLcdXMLSchemaElement aSchemaElement,
                                    TLcdXMLSchemaTypeIdentifier aSchemaTypeIdentifier,
                                    Class<T> aClass,
                                    TLcdXMLSchemaBasedDecoder aDecoder) {
    this(aTypeHandler, aSchemaElement, aSchemaTypeIdentifier, aClass, aDecoder.getMapping());
  }

  TLcdXMLUnmarshallerAdapter(ILcdXMLTypeUnmarshaller<T> aTypeUnmarshaller,
                             TLcdXMLSchemaElement aSchemaElement,
                             TLcdXMLSchemaTypeIdentifier aSchemaTypeIdentifier,
                             Class<T> aClass,
                             TLcdXMLSchemaBasedMapping aMapping) {
    schemaElement = aSchemaElement;
    schemaTypeIdentifier = aSchemaTypeIdentifier;
    javaClass = aClass;
    typeUnmarshaller = aTypeUnmarshaller;
    schemaBasedMapping = aMapping;
  }

  @Override
  public String toString() {
    return "Unmarshaller[" + schemaElement + "/" + schemaTypeIdentifier + "]";
  }

  /**
   * Expects the reader on the element's start tag and leaves it on the matching end tag.
   */
  public T unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ensureInitialized();
    // The name is read before unmarshalType moves the reader, because it is needed for the end-tag
    // check below.
    QName name = aReader.getName();
    // Without a factory, null is passed in, so the type unmarshaller must create the object
    // itself.
    T object = objectFactory != null ? objectFactory.createObject(aContext) : null;
    object = typeUnmarshaller.unmarshalType(object, aReader, aContext);
    if (object instanceof ILcdXMLElementInfo) {
      // When the names are equal, the schema element's own QName instance is stored instead of the
      // reader's.
      if (name.equals(schemaElement.getIdentifier().getElementName())) {
        name = schemaElement.getIdentifier().getElementName();
      }
      ILcdXMLElementInfo element = (ILcdXMLElementInfo) object;
      element.setXMLName(name);
    }
    if (object instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) object;
      TLcdDataProperty typeProperty = dataObject.getDataType().getProperty("type");
      if (typeProperty != null) {
        TLinXMLDataPropertyElementNameAnnotation elementAnnotation = typeProperty.getAnnotation(
                TLinXMLDataPropertyElementNameAnnotation.class);
        // Only a "type" property carrying the element-name annotation receives the element's
        // QName.
        if (elementAnnotation != null) {
          dataObject.setValue(typeProperty, name);
        }
      }
    }
    // The resolved object may differ from the one built above, so it replaces it.
    object = (objectFactory != null) ? objectFactory.resolveObject(object, aContext) : object;
    TLinXMLStreamUtil.assertEndElement(name, aReader);
    return object;
  }

  // The object factory is looked up lazily, on first use.
  private void ensureInitialized() {
    // A null lookup result leaves the field null, so the lookup is repeated on the next call.
    if (objectFactory == null && javaClass != Object.class) {
      objectFactory = (ILcdXMLObjectFactory<T>) schemaBasedMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(schemaTypeIdentifier, javaClass, true);
    }
  }

}
