/*
 * Builds a VisualSceneNode from an element. Its id and name attributes are stored, and a non-null
 * id is registered in the binding context under BindingConstants.ID. Each child matching the first
 * node name is unmarshalled as a TransformNode, resolved against that same context and appended in
 * document order. Other children are skipped, and the Object-typed overrides cast and delegate to
 * the typed methods.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.node.TransformNode;
import com.luciad.internal.format.collada.document.scene.VisualSceneNode;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ParamReader extends ElementUnmarshaller {
  public ParamReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(VisualSceneNode aVisualSceneNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aSource);
    while (aSource.isStartElement()) {
      QName name = aSource.getName();
      if (name.equals(ElementNames.NODE.getNames()[0])) {
        // The child is resolved immediately after it is read and before it is added, so resolve
        // sees the ids registered in the context up to this point, including ids registered while
        // this child was being read.
        TransformNode transformNode = unmarshalChild(aSource, TransformNode.class, aContext);
        transformNode.resolve(aContext);

        aVisualSceneNode.add(transformNode);
      }
      else {
        skipUnknown(aSource);
      }

      aSource.nextTag();
    }
  }

  protected void readAttributes(VisualSceneNode aVisualSceneNode, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // The id is read once into a local variable so the same value is stored on the node and, when
    // present, used as the registration key.
    String id = aSource.getAttributeValue("", "id");
    aVisualSceneNode.setId(id);
    aVisualSceneNode.setName(aSource.getAttributeValue("", "name"));
    // Without an id nothing is registered. The id is passed to register exactly as read, with no
    // check here for ids seen before.
    if (id != null) {
      aContext.register(id, BindingConstants.ID, aVisualSceneNode);
    }
  }

  protected VisualSceneNode createParam() {
    return new VisualSceneNode();
  }

  @Override
  protected Object createObject() {
    return createParam();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readAttributes((VisualSceneNode) aObject, aSource, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readChildren((VisualSceneNode) aObject, aSource, aContext);
  }
}
