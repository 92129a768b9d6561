/*
 * Reads a WFS property element back into a TLinWFSProperty: first the XPath value reference, then
 * an optional Value element. Each XPath step is resolved against the feature type stored in the
 * document context. This yields the property chain, one predicate entry per step, and the data
 * type and schema type identifier of the last step. Those last two decide how the value is
 * decoded: as text for a primitive type, or by the type unmarshaller for that type.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectSchemaObjectFactory;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.ogc.filter.model.TLcdOGCXPath;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TLinWFSPropertyTypeUnmarshaller implements ILcdXMLTypeUnmarshaller<TLinWFSProperty> {

  /**
   * Global context key under which the caller stores the feature type, a TLcdDataType, before
   * decoding. Path resolution starts from that type. It is a plain string, unrelated to
   * WfsNameConstants.WFS_FEATURE_TYPE.
   */
  public static final String FEATURE_TYPE = "WFSPropertyType_FeatureType";
  private TLcdXMLSchemaBasedDecoder decoder;

  public TLinWFSPropertyTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public TLinWFSProperty unmarshalType(TLinWFSProperty aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (aObject == null) {
      aObject = new TLinWFSProperty();
    }
    // Moves from the property's start tag to its first child, which is read as the value
    // reference.
    aReader.nextTag();
    TLcdOGCXPath xpath = readValueReference(aObject, aReader, aContext);
    TLcdDataType type = (TLcdDataType) aContext.get(FEATURE_TYPE, ILcdXMLDocumentContext.Scope.GLOBAL);

    // Fresh lists replace any earlier ones. Each resolved step adds one property and one predicate
    // entry; the predicate is null when absent or not an Integer. This keeps both lists the same
    // length, which the marshaller requires before it writes predicates.
    aObject.setProperties(new ArrayList<TLcdDataProperty>());
    aObject.setPredicates(new ArrayList<Integer>());

    TLcdXMLSchemaTypeIdentifier typeId = null;

    try {
      for (int i = 0; i < xpath.getStepCount(); i++) {
        TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = TLinXMLDataObjectSchemaObjectFactory.getObjectFactory(decoder.getMapping(), type);

        QName name = xpath.getStepName(i).asQName();

        TLcdDataProperty property = objectFactory.getProperty(name);

        aObject.getProperties().add(property);
        if (xpath.getPredicate(i) instanceof Integer) {
          aObject.getPredicates().add((Integer) xpath.getPredicate(i));
        } else {
          aObject.getPredicates().add(null);
        }

        // The current type advances step by step. After the loop, type and typeId describe the
        // last step, for example street in address/street, and they select how the value is read.
        type = objectFactory.getType(name);
        typeId = objectFactory.getSchemaTypeIdentifier(name);
      }
    } catch (Exception e) {
      // failed to read xpath, but at least we might get a value.
    }

    // If a step failed, the chain is only partly filled and type and typeId belong to the last
    // step that resolved. A Value element is still read with them.
    if ("Value".equals(aReader.getName().getLocalPart())) {
      Object value = readValue(aReader, aContext, type, typeId);

      // Data object values do not contain the element name, so we set it explicitly when possible.
      if (xpath.getStepCount() > 0 && value instanceof ILcdDataObject) {
        ILcdDataObject dataObject = (ILcdDataObject) value;
        TLcdDataProperty typeProperty = dataObject.getDataType().getProperty("type");
        // Only a property named type that is declared as the built-in QName type gets the last
        // step's name; other data objects are kept as decoded.
        if (typeProperty != null && typeProperty.getType() == TLcdXMLBuiltInDataTypes.QName) {
          dataObject.setValue(typeProperty, xpath.getStepName(xpath.getStepCount() - 1).asQName());
        }
      }
      aObject.setValue(value);
      aReader.nextTag();
    }
    return aObject;
  }

  private Object readValue(XMLStreamReader aReader, ILcdXMLDocumentContext aContext, TLcdDataType type, TLcdXMLSchemaTypeIdentifier typeId) throws XMLStreamException {
    // A primitive type is text content: next() moves onto the text, which the datatype
    // unmarshaller for typeId and the type's instance class converts. Any other type gets a new
    // instance, which the type unmarshaller fills from the element.
    if (type.isPrimitive()) {
      aReader.next();
      String lexicalValue = TLinXMLStreamUtil.readText(aReader);
      return decoder.getTypeUnmarshallerProvider().getDatatypeUnmarshaller(typeId, type.getInstanceClass())
              .unmarshal(lexicalValue, aReader, aContext);
    }

    ILcdXMLTypeUnmarshaller<Object> typeUnmarshaller =
            decoder.getTypeUnmarshallerProvider().getTypeUnmarshaller(typeId, type.getInstanceClass());
    return typeUnmarshaller.unmarshalType(type.newInstance(), aReader, aContext);
  }

  private TLcdOGCXPath readValueReference(TLinWFSProperty aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLcdXMLXPathString xpathString;
    // The reader starts on the reference element, and next() moves onto its text. That text is
    // parsed as an XPath string, which keeps the namespace context needed to resolve its prefixes.
    aReader.next();
    xpathString = (TLcdXMLXPathString) decoder.getTypeUnmarshallerProvider()
            .getDatatypeUnmarshaller(TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), TLcdXMLXPathString.class).unmarshal(TLinXMLStreamUtil.readText(aReader), aReader, aContext);
    // The XPath string is kept in the property, so the marshaller can write it back as it is when
    // no property chain is set.
    aObject.setValueReference(new TLinWFSProperty.ValueReference());
    aObject.getValueReference().setValueObject(xpathString);
    aReader.nextTag();
    // Returns a TLcdOGCXPath over the same expression and namespaces, so steps and predicates can
    // be read one at a time.
    return new TLcdOGCXPath(xpathString.getExpression(), xpathString.getNamespaceContext());
  }

  /**
   * Builds the same path-only copy as the marshaller's nestValue: a fresh object of aObject's type
   * holding just the property at aIndex, nested for each further property.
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
