/*
 * Reads an element of unknown type into a generic tree, keeping its attributes, text and child
 * elements in document order. unmarshalType then collapses the result: with no attributes it
 * returns the single content item or the content list, otherwise the PlainNode itself. A child
 * with a registered unmarshaller is decoded by it and wrapped in a TypedContentNode when the
 * decoded value has no element name. A child without one becomes a nested ElementContainer read
 * recursively. ContentMarshaller branches on these same node classes when writing the tree back.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.bind.TLinXMLConstants;
import com.luciad.internal.format.xml.bind.schema.ElementContainer;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSimpleDataObjectUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.util.streams.TLinUnchecked;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class NodeUnmarshaller implements ILcdXMLTypeUnmarshaller<Object> {

  private final TLcdXMLSchemaBasedDecoder decoder;

  NodeUnmarshaller(TLcdXMLSchemaBasedDecoder aSchemaDecoder) {
    decoder = aSchemaDecoder;
  }

  /**
   * The passed object is ignored and a new node is built on each call. Example: <a>x<b/></a>
   * returns the two-item content list, <a>x</a> returns its single item, and <a id="1"/> returns
   * the node itself.
   */
  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ElementContainer node = new PlainNode();
    readNodeContent(aReader, aContext, node);
    List<Object> content = node.getContent();
    if (node.getAttributes().isEmpty()) {
      if (content.size() == 1) {
        return content.get(0);
      }
      return node.getContent();
    }
    return node;
  }

  private void readNodeContent(XMLStreamReader aReader, ILcdXMLDocumentContext aContext, ElementContainer aNode) throws XMLStreamException {
    // xsi:type values are parsed to QName here, while the reader's namespace context is still this
    // element's, so ContentMarshaller can later write them with the writer's own prefix.
    aNode.setName(aReader.getName());
    for (int i = 0; i < aReader.getAttributeCount(); i++) {
      Object value;
      if (TLinXMLConstants.XSI_TYPE.equals(aReader.getAttributeName(i))) {
        value = TLcdXMLBuiltInDatatypeConverter.parseQName(aReader.getAttributeValue(i), aReader);
      } else {
        value = aReader.getAttributeValue(i);
      }
      aNode.getAttributes().add(new ElementContainer.ElementAttribute(aReader.getAttributeName(i), value));
    }
    // Advances past the start element so readMixed sees only the element's content; child elements
    // go through readChild, and character data is added as it comes.
    aReader.next();
    TLinXMLStreamUtil.readMixed(aReader,
              // on child element
              TLinUnchecked.Consumer.unchecked(element -> aNode.getContent().add(readChild(aReader, aContext, element))),
              // on Character data
              text -> aNode.getContent().add(text),
              false);
  }

  private Object readChild(XMLStreamReader aReader, ILcdXMLDocumentContext aContext, QName aElement) throws XMLStreamException {
    Object content;
    Class<Object> javaClass = Object.class;
    // Looks up an unmarshaller for the child's element name with Object as the target class; a
    // missing one is reported as a warning and yields null.
    ILcdXMLUnmarshaller<?> unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound(decoder, aElement, javaClass, MarshallingErrorReporter.MissingUnmarshallerAction.WARN);
    if (unmarshaller != null) {
      Object unmarshal = unmarshaller.unmarshal(aReader, aContext);
      QName name = TLinXMLNameProvider.getName(decoder, unmarshal);
      name = TLinXMLSimpleDataObjectUtil.getSimpleDataObjectName(unmarshal, name, decoder.getMapping());
      // A named result can be written back under its own name. An unnamed one keeps the element
      // name in a TypedContentNode, so ContentMarshaller can find a marshaller for it by that
      // name.
      if (name != null) {
        content = unmarshal;
      } else {
        TypedContentNode typeNode = new TypedContentNode();
        typeNode.setName(aReader.getName());
        typeNode.getContent().add(unmarshal);
        content = typeNode;
      }
    } else {
      ElementContainer node = new ElementContainer();
      readNodeContent(aReader, aContext, node);
      content = node;
    }
    return content;
  }

  /**
   * Marker subclasses: only their types differ from ElementContainer, and ContentMarshaller
   * branches on them.
   */
  static class TypedContentNode extends ElementContainer {
  }

  static class PlainNode extends ElementContainer {
  }
}
