/*
 * Maps an xsd:any wildcard onto a single Object-typed property named "any", which is a list when
 * the wildcard can occur more than once. Reading accepts the current element only if the wildcard
 * allows its namespace. It then unmarshals the element with the decoder's unmarshaller for that
 * element name, or falls back to reading its text or skipping it. Writing sends strings out as
 * text and other values through a marshaller found from the value's element name.
 * iterateChildNodes and createNode expose the same stored values as XML nodes, either text nodes
 * or nodes from a node factory.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.TLinXMLStringUtil;
import com.luciad.internal.format.xml.bind.ILinXMLNodeFactory;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLText;
import com.sun.xml.xsom.XSWildcard;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The codec that encodes and decodes a group of particles represented by an xsd:any term.
 */
class WildcardCodec implements ParticleCodec {

  private TLcdDataProperty property;
  /**
   * Selects list handling: reads append to the stored list and writes loop over it.
   */
  private final boolean multiple;
  private final boolean required;
  private final XSWildcard wildcard;
  private final MappingBinding xmlContext;

  WildcardCodec(boolean aIsMulti, boolean aRequired, XSWildcard aXSWildcard, MappingBinding aXMLContext) {
    multiple = aIsMulti;
    required = aRequired;
    wildcard = aXSWildcard;
    xmlContext = aXMLContext;
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aTypeBuilder) {
    // The property is always named "any" and typed as a plain Object; it is nullable only when the
    // wildcard is optional.
    TLcdDataPropertyBuilder propertyBuilder = aTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                                                          .nullable(!required);
    if (multiple) {
      propertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
    }
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> aResult, TLcdDataType aType, int aNextIndex) {
    // Unlike the attribute codec this checks bounds, and it throws instead of reading past the
    // declared properties; for example, index 2 yields property 2 and returns 3.
    if (aNextIndex < aType.getDeclaredProperties().size()) {
      aResult.add(aType.getDeclaredProperties().get(aNextIndex));
      return ++aNextIndex;
    }
    throw new IllegalArgumentException("Asked to collect properties for " + aType + " but there are none.");
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> aFeatureIndices) {
    property = aFeatureIndices.next();
  }

  @Override
  public boolean readObject(ILcdDataObject aNode, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // fail if the namespace is not accepted by the wildcard
    if (!wildcard.acceptsNamespace(aReader.getNamespaceURI())) {
      // Returns false without touching the reader, so this element is not consumed here.
      return false;
    }
    // Try to resolve the unmarshaller with the given type.
    ILcdXMLUnmarshaller<?> unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound(xmlContext.getDecoder(),
                                                                                             aReader.getName(),
                                                                                             property.getType().getInstanceClass(),
                                                                                             MarshallingErrorReporter.MissingUnmarshallerAction.WARN);
    Object value = null;

    if (unmarshaller == null) {
      // There was no unmarshaller found so we will try to skip the element.
      // If it's plain text, we can unmarshal it in a kind of dummy way.
      if (property.getType().getInstanceClass().isAssignableFrom(String.class)) {
        value = TLinXMLStringUtil.decodeElementAsString(aReader);
      } else {
        TLinXMLStreamUtil.scanUnknownElement(aReader);
      }
    } else {
      value = unmarshaller.unmarshal(aReader, aContext);
    }
    // Moves the reader from the element's end to the next start or end tag.
    aReader.nextTag();

    // In the multiple case the list must already be on the object, and a null value from a skipped
    // element is appended too.
    if (!multiple) {
      aNode.setValue(property, value);
    } else {
      //noinspection unchecked
      ((List<Object>) aNode.getValue(property)).add(value);
    }

    return true;
  }

  @Override
  public boolean writeObject(ILcdDataObject aNode, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Reports false when nothing is stored, so no element is written.
    if (!aNode.hasValue(property)) {
      return false;
    }

    if (!multiple) {
      return writeElementValue(aNode.getValue(property), aWriter, aContext);
    }
    List<?> values = (List<?>) aNode.getValue(property);
    for (Object value : values) {
      // Individual results are ignored, and an empty list still reports true.
      writeElementValue(value, aWriter, aContext);
    }
    return true;
  }

  public boolean writeElementValue(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    if (aObject != null) {
      // Handle strings
      if (aObject instanceof String) {
        // Strings become text content, not an element.
        return TLinXMLStringUtil.encodeStringAsElement((String) aObject, aWriter);
      }

      // Try to get the name of the element.
      QName name = TLinXMLNameProvider.getName(xmlContext.getEncoder(), aObject);
      if (name == null) {
        // A value whose element name cannot be found stops the whole write with an exception.
        throw new XMLStreamException("Could not find a name for element to encode in an 'xsd:any/xsd:anyType' : " + aObject);
      }

      // Try to get a marshaller for the object.
      @SuppressWarnings("unchecked")
      ILcdXMLMarshaller<? super Object> marshaller = ElementTermCodec.findMarshaller(xmlContext.getEncoder(), name, aObject);

      // Marshal the object.
      marshaller.marshal(aObject, aWriter, aDocumentContext);
    }
    // A null value writes nothing but still reports true.
    return true;
  }

  @Override
  public Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode aNode) {
    ILcdDataObject parent = (ILcdDataObject) aNode.getUnderlyingObject();

    if (!parent.hasValue(property)) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }
    Object value = parent.getValue(property);
    if (value == null) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    } else if (multiple) {
      Iterator<?> valueIterator = ((List) value).iterator();
      // An empty list yields the shared empty iterator, not a WildcardNodeIterator.
      if (!valueIterator.hasNext()) {
        return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
      }
      return new WildcardNodeIterator(aNode, valueIterator);
    } else {
      return new TLinXMLSchemaTypeNodeFactoryUtil.SingleIterator<ILinXMLNode>(createNode(aNode, value));
    }
  }

  /**
   * Iterates over multiple values in data objects of type Object.
   */
  private class WildcardNodeIterator implements Iterator<ILinXMLNode> {

    private ILinXMLNode parent;
    private Iterator<?> valueIterator;

    public WildcardNodeIterator(ILinXMLNode aParent, Iterator<?> aValueIterator) {
      parent = aParent;
      valueIterator = aValueIterator;
    }

    @Override
    public boolean hasNext() {
      return valueIterator.hasNext();
    }

    @Override
    public ILinXMLNode next() {
      return createNode(parent, valueIterator.next());
    }

    @Override
    public void remove() {
      // The node view is read-only.
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Returns an element/attribute/text node given a value.
   */
  private ILinXMLNode createNode(ILinXMLNode aParent, Object aValue) {
    if (aValue instanceof String) {
      // Strings become text nodes, mirroring how writeElementValue writes them.
      return new TLinXMLText(aParent, aValue);
    }

    // Get the name.
    QName name;
    // Values that carry element info supply their own name; all other values are named through the
    // mapping.
    if (aValue instanceof ILcdXMLElementInfo) {
      ILcdXMLElementInfo element = (ILcdXMLElementInfo) aValue;
      name = element.getXMLName();
    } else {
      name = TLinXMLNameProvider.fromMapping(xmlContext.getContext().getMapping()).getName(aValue);
    }

    // Get the node factory.
    ILinXMLNodeFactory<ILinXMLNode> nodeFactory = ElementTermCodec.findNodeFactory(xmlContext.getContext(), name, aValue);

    // Create the node.
    return nodeFactory.createNode(aValue, name, aParent);
  }

  @Override
  public void collectCodecs(List<ParticleCodec> aResultSFCT) {
    // A leaf codec that adds only itself.
    aResultSFCT.add(this);
  }

  @Override
  public boolean matchProperties(ParticleCodec aTermCodec, TLcdXMLSchemaSet aSchemaInfo, List<TLcdDataProperty> aProperties) {
    // Any two wildcard codecs match, whatever their namespace constraints or multiplicity, and
    // only this codec's property is added.
    if (aTermCodec instanceof WildcardCodec) {
      aProperties.add(property);
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    // Prints "unknown" before bindProperties has run.
    return (multiple ? "any*" : "any") + " <> " + (property != null ? property : "unknown");
  }
}
