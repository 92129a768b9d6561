/*
 * Maps one XML attribute onto one data-object property and converts between the attribute's text
 * and the property value. The calls must come in order: setRequired and the fixed or default
 * setters first, then declareProperties, collectProperties and bindProperties, which pick up that
 * one property by position. On the first read or write, ensureInitialized looks up a datatype
 * unmarshaller and marshaller from the binding's decoder and encoder, keyed by the schema type and
 * the property's instance class. Reading fills the property from the attribute text, and writing
 * emits the attribute unless it would only repeat a fixed or default value.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInDatatypeConverter;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLAttribute;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.xml.xsom.XSSimpleType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Handles encoding, decoding, naming and representation of an attribute with respect to a specific property in a
 * data object.
 * Features:
 * <ul>
 *   <li>support for default/fixed text values</li>
 * </ul>
 */
class AttributeCodec implements SchemaTermCodec {

  private final QName name;
  private final TLcdXMLSchemaTypeIdentifier typeId;
  private final MappingBinding xmlContext;

  private TLcdDataProperty property;
  private ILcdXMLDatatypeUnmarshaller<?> unmarshaller;
  private ILcdXMLDatatypeMarshaller<Object> marshaller;
  /**
   * Set after the first lookup attempt and never reset, so bindProperties must run before the
   * first read or write; a lookup made while the property is still null is not retried.
   */
  private boolean initialized;

  /**
   * When set, reading ignores the document's attribute, and writing emits this text only for a
   * required attribute.
   */
  private String fixedLexicalValue;
  private boolean required;
  private String defaultLexicalValue;
  /**
   * Object form of defaultLexicalValue, filled only when the built-in converter handles the schema
   * type; otherwise null.
   */
  private Object defaultValue;

  AttributeCodec(QName aName, TLcdXMLSchemaTypeIdentifier aTypeId, MappingBinding aXMLContext) {
    name = aName;
    typeId = aTypeId;
    xmlContext = aXMLContext;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public TLcdXMLSchemaTypeIdentifier getTypeIdentifier() {
    return typeId;
  }

  public Object getValue(ILcdDataObject aObject) {
    // Null until bindProperties has run.
    return property == null ? null : aObject.getValue(property);
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aType) {
    // Only the local part of the attribute name becomes the property name; the namespace is not
    // part of it.
    TLcdDataPropertyBuilder propertyBuilder = aBuilder.addPropertyForType(aType, name.getLocalPart(), typeId, false);
    propertyBuilder.nullable(!required);
    // setDefaultLexicalValue has to run before this call, or no default is declared on the
    // property.
    if (defaultValue != null) {
      propertyBuilder.defaultValue(defaultValue);
    }
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> aResult, TLcdDataType aType, int aNextFeature) {
    // Takes exactly one declared property at the current index and advances by one: with
    // aNextFeature 3 it adds property 3 and returns 4.
    aResult.add(aType.getDeclaredProperties().get(aNextFeature++));
    return aNextFeature;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> aIterator) {
    // Consumes one property, the same one collectProperties picked.
    property = aIterator.next();
  }

  @Override
  public boolean readObject(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    ensureInitialized();
    String lexicalValue;
    if (fixedLexicalValue != null) {
      lexicalValue = fixedLexicalValue;
    } else {
      lexicalValue = aReader.getAttributeValue(name.getNamespaceURI(), name.getLocalPart());
    }

    // Check default value.
    // We only use the lexical one if there was no default Object value.
    if (lexicalValue == null && defaultValue == null) {
      // When an object default exists, it was already declared on the property, so the lexical
      // default is not unmarshalled again.
      lexicalValue = defaultLexicalValue;
    }

    // Decode unmarshaller value.
    // Catch processing errors.
    if (lexicalValue != null && unmarshaller != null && property != null) {
      try {
        Object value = unmarshaller.unmarshal(lexicalValue, aReader, aDocumentContext);
        aObject.setValue(property, value);
      } catch (RuntimeException e) {
        TLcdLoggerFactory.getLogger(AttributeCodec.class).warn("Could not unmarshal '" + lexicalValue + "' : " + e.getMessage());
      }
    }
    // Reports true even when the attribute is absent, since a missing attribute does not mean this
    // term failed.
    return true;
  }

  @Override
  public boolean writeObject(ILcdDataObject aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ensureInitialized();
    if (property == null) {
      return true;
    }
    // An optional attribute with a fixed value is never written, because reading supplies the
    // fixed text anyway.
    if (fixedLexicalValue != null && !required) {
      return true;
    }
    String lexicalValue;

    // Get the lexical value.
    Object value = aObject.getValue(property);
    if (fixedLexicalValue != null) {
      lexicalValue = fixedLexicalValue;
    } else if (value == null || (property.isCollection() && ((Collection) value).isEmpty()) || marshaller == null) {
      return true;
    } else {
      lexicalValue = marshaller.marshal(value, aWriter, aContext);
    }

    // Encode the value.
    if (required || !lexicalValue.equals(defaultLexicalValue)) {
      // An empty or null namespace yields an unqualified attribute.
      if (name.getNamespaceURI() == null || name.getNamespaceURI().length() == 0) {
        aWriter.writeAttribute(name.getLocalPart(), lexicalValue);
      } else {
        aWriter.writeAttribute(name.getNamespaceURI(), name.getLocalPart(), lexicalValue);
      }
    }
    return true;
  }

  /**
   * Looks up the marshaller and unmarshaller if not done already.
   */
  private void ensureInitialized() {
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  /**
   * Looks up the marshaller and unmarshaller.
   */
  private void initialize() {
    if (property == null) {
      return;
    }
    Class<?> instanceClass = property.getType().getInstanceClass();
    if (property.isCollection()) {
      // Collection properties are looked up as List, whatever their element type.
      instanceClass = List.class;
    }
    // The decoder or encoder may be absent, which leaves the matching (un)marshaller null, so
    // reading or writing becomes a no-op.
    if (xmlContext.getDecoder() != null) {
      unmarshaller = xmlContext.getDecoder().getTypeUnmarshallerProvider().getDatatypeUnmarshaller(typeId, instanceClass);
    }
    if (xmlContext.getEncoder() != null) {
      marshaller = (ILcdXMLDatatypeMarshaller) xmlContext.getEncoder().getTypeMarshallerProvider().getDatatypeMarshaller(typeId, instanceClass);
    }
  }

  public void setRequired(boolean aRequired) {
    required = aRequired;
  }

  public QName getName() {
    return name;
  }

  public void setFixedLexicalValue(String aValue) {
    fixedLexicalValue = aValue;
  }

  public void setDefaultLexicalValue(String aValue, XSSimpleType aType) {
    defaultLexicalValue = aValue;
    if (TLinXMLBuiltInDatatypeConverter.canConvert(aType)) {
      // When the type cannot be converted, defaultValue keeps its earlier value, null unless set
      // before.
      defaultValue = TLinXMLBuiltInDatatypeConverter.convert(aType, defaultLexicalValue);
    }
  }

  /**
   * @return true if this property refers to an xsd:ID type otherwise false.
   */
  public boolean isIdType() {
    // True only for a global type whose name is xsd:ID in the XML Schema namespace.
    return typeId.isGlobal() && ID_TYPE_NAME.equals(typeId.getTypeName());
  }

  @Override
  public String toString() {
    return name.toString();
  }

  private static final QName ID_TYPE_NAME = new QName("http://www.w3.org/2001/XMLSchema", "ID");

  public void collectProperty(List<TLcdDataProperty> aResult) {
    // Adds null if no property is bound yet.
    aResult.add(getProperty());
  }

  /**
   * Returns an attribute node for the given object if the name matches this attribute and a value is present,
   * null otherwise.
   */
  public ILinXMLNode getAttributeNode(Object aObject, QName aName) {
    // The full QName is compared, namespace included.
    if (aName.equals(getName())) {
      Object value = getValue((ILcdDataObject) aObject);
      if (value != null) {
        return new TLinXMLAttribute(value, aName);
      }
    }
    return null;
  }

  /**
   * Adds an attribute node for the given object to the collection if a value is present.
   */
  public void collectAttributeNodes(Object aObject, Collection<ILinXMLNode> aAttributes) {
    Object value = getValue((ILcdDataObject) aObject);
    if (value != null) {
      aAttributes.add(new TLinXMLAttribute(value, getName()));
    }
  }
}
