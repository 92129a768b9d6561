/*
 * Handles mixed content by keeping a type's text and child elements together, in document order,
 * in one list-valued property named "content". declareProperties adds that property, and
 * collectProperties and bindProperties then pick it out of the built type and store it in
 * contentProperty. Every read, write and node iteration uses that stored property, so binding has
 * to happen first. Writing emits strings as character data and marshals every other entry as an
 * element. Reading appends text and unmarshalled elements to the existing list, and node iteration
 * turns each entry into either an element node or a text node.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.ILinXMLNodeFactory;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSimpleDataObjectUtil;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLText;
import com.luciad.internal.util.streams.TLinUnchecked;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Codec for mixed content properties.
 */
class MixedContentCodec implements ParticleCodec {
  /**
   * Supplies the encoder, the decoder and the schema-node context used for name, marshaller and
   * node-factory lookups.
   */
  private final MappingBinding xmlContext;
  /**
   * Null until bindProperties runs.
   */
  private TLcdDataProperty contentProperty;

  MixedContentCodec(MappingBinding xmlContext) {
    this.xmlContext = xmlContext;
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder builder, TLcdDataTypeBuilder typeBuilder) {
    // The element type is OBJECT so that the single list can hold both strings and data objects.
    typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE)
               .collectionType(TLcdDataProperty.CollectionType.LIST);
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> result, TLcdDataType type, int nextIndex) {
    // Takes the declared property at nextIndex and returns the index after it; for example,
    // nextIndex 3 adds property 3 and returns 4.
    result.add(type.getDeclaredProperties().get(nextIndex));
    return ++nextIndex;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> properties) {
    // Consumes exactly one property from the shared iterator, matching the one property this codec
    // declares.
    contentProperty = properties.next();
  }

  @Override
  public void collectCodecs(List<ParticleCodec> codecs) {
    codecs.add(this);
  }

  @Override
  public boolean matchProperties(ParticleCodec termCodec, TLcdXMLSchemaSet schemaInfo, List<TLcdDataProperty> properties) {
    // Only another mixed content codec matches, and it maps onto this codec's content property.
    if (termCodec instanceof MixedContentCodec) {
      properties.add(contentProperty);
      return true;
    } else {
      return false;
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode node) {
    ILcdDataObject dataObject = (ILcdDataObject) node.getUnderlyingObject();
    // A missing value or an empty list yields the shared empty iterator, so no ChildNodeIterator
    // is created.
    if (!dataObject.hasValue(contentProperty)) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    } else {
      List<?> children = (List<?>) dataObject.getValue(contentProperty);
      return children.isEmpty() ? TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR : new ChildNodeIterator(node, children.iterator());
    }
  }

  @Override
  public boolean writeObject(ILcdDataObject node, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
    // Returns false and writes nothing when the property has no value.
    if (!node.hasValue(contentProperty)) {
      return false;
    }

    List<?> content = (List<?>) node.getValue(contentProperty);
    for (Object element : content) {
      // Strings become character data through the writer, while every other entry is marshalled as
      // an element.
      if (element instanceof String) {
        writer.writeCharacters((String) element);
      } else {
        marshalElement(writer, context, element);
      }
    }
    return true;
  }

  @Override
  public boolean readObject(ILcdDataObject node, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    // Appends to the list the data object already holds instead of setting a new one. It reports
    // true even when nothing was read.
    List<Object> result = (List<Object>) node.getValue(contentProperty);
    // Each element is unmarshalled as an ILcdDataObject, and text is appended as it is read. An
    // element without an unmarshaller contributes null, and the checked stream exception is
    // wrapped so it can pass through the Consumer.
    TLinXMLStreamUtil.readMixed(reader,
                                TLinUnchecked.Consumer.unchecked(name -> result.add(unmarshalElement(reader, context, ILcdDataObject.class))),
                                text -> result.add(text), false);
    return true;
  }

  private ILinXMLNode createChildNode(ILinXMLNode parent, Object value) {
    QName name;
    // Element infos supply their own name, while other values are named through the mapping; a
    // value with no name becomes a text node.
    if (value instanceof ILcdXMLElementInfo element) {
      name = element.getXMLName();
    } else {
      name = TLinXMLNameProvider.fromMapping(xmlContext.getContext().getMapping()).getName(value);
    }

    if (name != null) {
      ILinXMLNodeFactory<ILinXMLNode> nodeFactory =
          ElementTermCodec.findNodeFactory(xmlContext.getContext(), name, value);
      return nodeFactory.createNode(value, name, parent);
    } else {
      return new TLinXMLText(parent, value);
    }
  }

  private <T> Object unmarshalElement(XMLStreamReader reader, ILcdXMLDocumentContext context, Class<T> clazz) throws XMLStreamException {
    ILcdXMLUnmarshaller<? extends T> unmarshaller =
        MarshallingErrorReporter.getUnmarshallerOrNotFound(xmlContext.getDecoder(),
                                                           reader.getName(),
                                                           clazz,
                                                           MarshallingErrorReporter.MissingUnmarshallerAction.WARN);
    // With the WARN action, a missing unmarshaller leads to the unknown element being skipped and
    // null being returned.
    if (unmarshaller == null) {
      TLinXMLStreamUtil.scanUnknownElement(reader);
      return null;
    } else {
      return unmarshaller.unmarshal(reader, context);
    }
  }

  private <T> void marshalElement(XMLStreamWriter writer, ILcdXMLDocumentContext context, T element) throws XMLStreamException {
    QName name = TLinXMLNameProvider.getName(xmlContext.getEncoder(), element);
    // A simple data object with no name of its own takes the first name mapped to its first
    // property's type.
    if (name == null && TLinXMLSimpleDataObjectUtil.isSimpleDataObject(element)) {
      TLcdDataProperty property = ((ILcdDataObject) element).getDataType().getProperties().get(0);
      Collection<QName> names =
          TLinXMLNameProvider.fromMapping(xmlContext.getEncoder().getMapping()).getNames(property.getType());
      name = names.iterator().next();
    }
    @SuppressWarnings("unchecked")
    ILcdXMLMarshaller<? super T> marshaller =
        ElementTermCodec.findMarshaller(xmlContext.getEncoder(), name, element);
    marshaller.marshal(element, writer, context);
  }

  /**
   * Builds child nodes lazily, one per list entry, as next() is called; removal is not supported.
   */
  private class ChildNodeIterator implements Iterator{
    private ILinXMLNode parentNode;
    private Iterator<?> valueIterator;

    public ChildNodeIterator(ILinXMLNode parent, Iterator<?> valueIterator) {
      this.parentNode = parent;
      this.valueIterator = valueIterator;
    }

    @Override
    public boolean hasNext() {
      return valueIterator.hasNext();
    }

    public ILinXMLNode nextNode() {
      Object next = valueIterator.next();
      return createChildNode(parentNode, next);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
      return nextNode();
    }
  }
}
