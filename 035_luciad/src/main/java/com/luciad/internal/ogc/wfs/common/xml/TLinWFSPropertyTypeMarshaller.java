/*
 * Writes a WFS property as XML: an element naming the property, then an optional value element.
 * The name comes either from a chain of data-model properties, printed as a slash-separated path
 * of qualified names with optional [n] predicates, or from a stored XPath string. A value that is
 * a data object goes to the type marshaller registered for its exact data type. Any other value is
 * printed as text by a datatype marshaller found from its Java class. The shared encoder supplies
 * the mapping and the marshaller providers for every step.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectSchemaObjectFactory;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class TLinWFSPropertyTypeMarshaller implements ILcdXMLTypeMarshaller<TLinWFSProperty> {

  /**
   * Element that wraps the property path; valueName below is the element that wraps the value.
   * Both are written with their namespace URI.
   */
  private QName elementName;
  private QName valueName;
  private TLcdXMLSchemaBasedEncoder encoder;

  public TLinWFSPropertyTypeMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, QName aName, QName aValue) {
    encoder = aEncoder;
    elementName = aName;
    valueName = aValue;
  }

  @Override
  public void marshalType(TLinWFSProperty aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The name element is written and closed before the value element starts, so the two come out
    // as siblings in that order.
    writePropertyElement(aObject, aWriter);
    writeValue(aObject, aWriter, aContext);
  }

  private void writeValue(TLinWFSProperty aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // When there is no Value, no value element is written at all, and the output holds only the
    // name element.
    Object value = aObject.getValue("Value");
    if (value != null) {
      aWriter.writeStartElement(valueName.getNamespaceURI(), valueName.getLocalPart());
      if (value instanceof ILcdDataObject) {
        // A data object is marshalled by the type marshaller for its exact data type, which writes
        // the object's content inside the value element. findTypeIdentifier throws
        // IllegalArgumentException when the mapping knows no such type.
        ILcdXMLTypeMarshaller valueTypeMarshaller =
                encoder.getTypeMarshallerProvider().getTypeMarshaller(findTypeIdentifier((ILcdDataObject) value),
                                                                      value.getClass());
        valueTypeMarshaller.marshalType(value, aWriter, aContext);
      } else {
        Class<? extends Object> theClass = value.getClass();
        Set<TLcdXMLSchemaTypeIdentifier> identifiers;
        identifiers = encoder.getTypeMarshallerProvider().getDatatypeIdentifiers(theClass);
        // Walks up the class chain until some class has datatype identifiers. Object's superclass
        // is null, so the walk stops there at the latest. For example, a value whose own class has
        // none is tried as its superclass, and so on up to Object.
        while (identifiers.isEmpty() && theClass.getSuperclass() != null) {
          theClass = theClass.getSuperclass();
          identifiers = encoder.getTypeMarshallerProvider().getDatatypeIdentifiers(theClass);
        }
        Iterator iterator = identifiers.iterator();
        // Only the first identifier the set yields is used. If no class in the chain had any, the
        // value element stays empty.
        if (iterator.hasNext()) {
          TLcdXMLSchemaTypeIdentifier typeId = (TLcdXMLSchemaTypeIdentifier) iterator.next();
          // The marshaller is looked up for the class where identifiers were found, which may be a
          // superclass of the value's own class.
          ILcdXMLDatatypeMarshaller datatypeMarshaller = encoder.getTypeMarshallerProvider().getDatatypeMarshaller(typeId, theClass);
          aWriter.writeCharacters(datatypeMarshaller.marshal(value, aWriter, aContext));
        }
      }
      aWriter.writeEndElement();
    }
  }

  private void writePropertyElement(TLinWFSProperty aObject, XMLStreamWriter aWriter) throws XMLStreamException {
    aWriter.writeStartElement(elementName.getNamespaceURI(), elementName.getLocalPart());
    // A property either carries a resolved property chain or, when the chain is null, must carry a
    // ValueReference whose XPath string is written as it is.
    if (aObject.getProperties() != null) {
      writePropertyPath(aObject, aWriter);
    } else {
      writeValueReference(((TLinWFSProperty.ValueReference) aObject.getValue("ValueReference")).getValueObject(), aWriter);
    }
    aWriter.writeEndElement();
  }

  private void writePropertyPath(TLinWFSProperty aObject, XMLStreamWriter aWriter) throws XMLStreamException {
    List<Integer> predicates = null;
    // Predicates are used only when there is exactly one entry per property. A list of any other
    // length is ignored as a whole.
    if (aObject.getPredicates() != null &&
        aObject.getPredicates().size() == aObject.getProperties().size()) {
      predicates = aObject.getPredicates();
    }
    for (int i = 0; i < aObject.getProperties().size(); i++) {
      TLcdDataProperty p = aObject.getProperties().get(i);
      // The encoder is configured for the data model of each step's declaring type before the
      // mapping is queried for that type.
      encoder.configure(((TLcdDataType) p.getDeclaringType()).getDataModel());

      if (i > 0) {
        aWriter.writeCharacters("/");
      }

      TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = TLinXMLDataObjectSchemaObjectFactory.getObjectFactory(encoder.getMapping(), (TLcdDataType) p.getDeclaringType());

      // The name of a step can depend on the object it points to. For an intermediate step, a
      // fresh instance of the next step's type is passed: the property's declared type, narrowed
      // to the next property's declaring type when that is a subtype. An abstract type cannot be
      // instantiated, so null is passed instead. The last step uses the actual Value.
      Object target;
      if (i < aObject.getProperties().size() - 1) {
        TLcdDataType targetType = (TLcdDataType) p.getType();
        if (targetType.isAssignableFrom(aObject.getProperties().get(i + 1).getDeclaringType())) {
          targetType = (TLcdDataType) aObject.getProperties().get(i + 1).getDeclaringType();
        }
        if (targetType.isAbstract()) {
          target = null;
        } else {
          target = targetType.newInstance();
        }

      } else {
        target = aObject.getValue("Value");
      }

      QName name = ((TLinXMLDataObjectSchemaObjectFactory) objectFactory).getName(p, target, encoder);
      // Only the last step can be an attribute, and it is then marked with an @ prefix.
      if (i == aObject.getProperties().size() - 1 && objectFactory.isAttribute(name)) {
        aWriter.writeCharacters("@");
      }

      // The QName is printed with the prefix bound in the writer's namespace context. For example,
      // properties [address, street] with predicates [2, null] give a:address[2]/a:street, where a
      // is whatever prefix the writer binds.
      aWriter.writeCharacters(TLcdXMLBuiltInDatatypeConverter.printQName(name, aWriter));

      if (predicates != null && predicates.get(i) != null) {
        aWriter.writeCharacters("[" + predicates.get(i) + "]");
      }
    }

  }

  private void writeValueReference(TLcdXMLXPathString aValueObject, XMLStreamWriter aWriter) throws XMLStreamException {
    // The XPath string is marshalled by the xsd:string datatype marshaller found for its class,
    // with no document context.
    ILcdXMLDatatypeMarshaller marshaller = encoder.getTypeMarshallerProvider().getDatatypeMarshaller(TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), aValueObject.getClass());
    aWriter.writeCharacters(marshaller.marshal(aValueObject, aWriter, null));
  }

  /**
   * One Java class can back several data types. So each type identifier registered for the
   * object's class is checked until its data-object factory declares exactly the object's data
   * type; the first match wins.
   */
  private TLcdXMLSchemaTypeIdentifier findTypeIdentifier(ILcdDataObject aObject) {
    TLcdDataType type = (TLcdDataType) aObject.getDataType();
    for (TLcdXMLSchemaTypeIdentifier typeId : encoder.getMapping().getTypeObjectFactoryProvider().getTypeIdentifiers(aObject.getClass())) {
      ILcdXMLObjectFactory<?> typeObjectFactory = encoder.getMapping().getTypeObjectFactoryProvider().getTypeObjectFactory(typeId, aObject.getClass());
      if (typeObjectFactory instanceof TLinXMLDataObjectSchemaObjectFactory) {
        if (((TLinXMLDataObjectSchemaObjectFactory) typeObjectFactory).getType().equals(type)) {
          return typeId;
        }
      }
    }
    throw new IllegalArgumentException("Unknown type");
  }

  /**
   * Copies only the path given by aProperties from aIndex on. It makes a fresh instance of
   * aObject's data type holding only the property at aIndex. For every property but the last, that
   * value is itself a nested copy of the child. For example, with [a, b] and index 0, the result
   * has only a set, to a new object with only b set. Every intermediate value must be a data
   * object.
   */
  static ILcdDataObject nestValue(ILcdDataObject aObject, List<TLcdDataProperty> aProperties, int aIndex) {
    ILcdDataObject result = (ILcdDataObject) aObject.getDataType().newInstance();
    Object value = aObject.getValue(aProperties.get(aIndex));
    if (aIndex < aProperties.size() - 1) {
      value = nestValue((ILcdDataObject) value, aProperties, aIndex + 1);
    }
    result.setValue(aProperties.get(aIndex), value);
    return result;
  }
}
