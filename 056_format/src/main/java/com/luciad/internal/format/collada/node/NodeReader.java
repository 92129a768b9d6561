/*
 * Fills an Annotation from an element. The id and name attributes are copied, and two kinds of
 * children are kept in document order: nested node elements become resolved TransformNodes and
 * node-child elements become Nodes. All other children are skipped. Unlike the readers that
 * register ids, this one only stores the id and never registers it in the binding context.
 */
package com.luciad.internal.format.collada.node;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.common.Node;
import com.luciad.internal.format.collada.document.node.Annotation;
import com.luciad.internal.format.collada.document.node.TransformNode;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NodeReader extends ElementUnmarshaller {
  public NodeReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readAttributes(Annotation aNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // Both attributes are optional; when one is missing, its setter receives null.
    aNode.setId(aSource.getAttributeValue("", "id"));
    aNode.setName(aSource.getAttributeValue("", "name"));
  }

  /**
   * The loop relies on every branch leaving the reader on the handled child's end tag, so the
   * nextTag at its bottom reaches the next sibling or the closing tag.
   */
  protected void readChildren(Annotation aNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aSource);

    while (aSource.isStartElement()) {
      QName name = aSource.getName();

      if (name.equals(ElementNames.NODE.getNames()[0])) {
        // The TransformNode is resolved before it is added, using the context that includes any
        // ids registered while it was being read.
        TransformNode transformNode = unmarshalChild(aSource, TransformNode.class, aContext);
        transformNode.resolve(aContext);

        aNode.add(transformNode);
      }
      else if (name.equals(ElementNames.NODE_CHILD.getNames()[0])) {

        // Node children are added without a resolve call, unlike the TransformNode children above.
        aNode.add(unmarshalChild(aSource, Node.class, aContext));
      }
      else {
        skipUnknown(aSource);
      }
      aSource.nextTag();

    }

  }

  protected Annotation createNode() {

    return new Annotation();
  }

  @Override
  protected Object createObject() {
    return createNode();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readAttributes((Annotation) aObject, aSource, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readChildren((Annotation) aObject, aSource, aContext);
  }
}
