/*
 * Builds a TransformNode from an element. The id, sid and name attributes are copied, and a
 * non-null id is registered in the binding context under BindingConstants.ID. Source and Node
 * children are unmarshalled and added, and nested node elements are read recursively as
 * TransformNodes and resolved before they are added. Value children are decoded by the value-type
 * schema, while rotate, translate, skew, scale and matrix elements are decoded as double arrays by
 * the float-array schema and passed to their setters. Unrecognised children are skipped.
 */
package com.luciad.internal.format.collada.node;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.common.Node;
import com.luciad.internal.format.collada.document.common.Value;
import com.luciad.internal.format.collada.document.node.TransformNode;
import com.luciad.internal.format.collada.document.scene.Source;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TransformNodeReader extends ElementUnmarshaller {
  public TransformNodeReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(TransformNode aNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // Enters the content; the loop processes children until it meets a tag that is not a start
    // tag.
    TLinXMLStreamUtil.nextTag(aSource);

    while (aSource.isStartElement()) {
      QName name = aSource.getName();

      // Names are compared as full QNames. SOURCE, NODE_CHILD and NODE use their first listed
      // name, while VALUE uses getQName(); the first matching branch wins.
      if (name.equals(ElementNames.SOURCE.getNames()[0])) {
        aNode.add(unmarshalChild(aSource, Source.class, aContext));
      }
      else if (name.equals(ElementNames.NODE_CHILD.getNames()[0])) {
        aNode.add(unmarshalChild(aSource, Node.class, aContext));
      }
      else if (name.equals(ElementNames.NODE.getNames()[0])) {
        // nested node: read and resolve it like a top-level node
        TransformNode child = unmarshalChild(aSource, TransformNode.class, aContext);
        // The recursion is bounded only by the document's nesting depth, because each nested node
        // is read by this same reader type through unmarshalChild.
        child.resolve(aContext);

        aNode.add(child);
      }
      else if (name.equals(ElementNames.VALUE.getQName())) {
        // The value-type schema element is fetched with getSchemaFor on every Value child rather
        // than held in a field. The cast requires that schema to yield a Value.
        aNode.add((Value) getSchemaFor(ElementNames.VALUE_TYPE, Value.class).unmarshalType(null, aSource, aContext));
      }
      else if (name.equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "rotate"))) {
        // The float-array schema produces a double[] that is cast and handed to the setter. A
        // second rotate element calls setRotate again with its own array.
        aNode.setRotate((double[]) getSchemaFor(ElementNames.FLOAT_ARRAY_TYPE, double[].class).unmarshalType(null, aSource, aContext));
      }
      else if (name.equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "translate"))) {
        aNode.setTranslate((double[]) getSchemaFor(ElementNames.FLOAT_ARRAY_TYPE, double[].class).unmarshalType(null, aSource, aContext));
      }
      else if (name.equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "skew"))) {
        aNode.setSkew((double[]) getSchemaFor(ElementNames.FLOAT_ARRAY_TYPE, double[].class).unmarshalType(null, aSource, aContext));
      }
      else if (name.equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "scale"))) {
        aNode.setScale((double[]) getSchemaFor(ElementNames.FLOAT_ARRAY_TYPE, double[].class).unmarshalType(null, aSource, aContext));
      }
      else if (name.equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "matrix"))) {
        // The matrix array is passed on exactly as decoded; its length is not checked here.
        aNode.setMatrix((double[]) getSchemaFor(ElementNames.FLOAT_ARRAY_TYPE, double[].class).unmarshalType(null, aSource, aContext));
      }
      else {
        skipUnknown(aSource);
      }
      // Advances past the handled child so the loop condition tests the next sibling or the
      // closing tag.
      aSource.nextTag();
    }
  }

  protected void readAttributes(TransformNode aNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // The id is read once so that the same string is both stored and used as the registration key.
    String id = aSource.getAttributeValue("", "id");
    aNode.setId(id);
    aNode.setSid(aSource.getAttributeValue("", "sid"));
    aNode.setName(aSource.getAttributeValue("", "name"));
    // Nodes without an id are stored but not registered. Any id found is registered as read, with
    // no check for duplicates here.
    if (id != null) {
      aContext.register(id, BindingConstants.ID, aNode);
    }
  }

  /**
   * Overridable factory that createObject uses to produce the node whose attributes and children
   * are then filled in.
   */
  protected TransformNode createTransformNode() {
    return new TransformNode();
  }

  @Override
  protected Object createObject() {
    return createTransformNode();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readAttributes((TransformNode) aObject, aSource, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readChildren((TransformNode) aObject, aSource, aContext);
  }
}
