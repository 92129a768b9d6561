/*
 * Builds a SceneNode from an element: it copies the id and name attributes and registers a
 * non-null id in the binding context under BindingConstants.ID. In readChildren the node is
 * resolved against the context first, and only then is each child matching the first
 * visual-scene-node name unmarshalled as a VisualSceneNode and appended. Other children are
 * skipped.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.scene.SceneNode;
import com.luciad.internal.format.collada.document.scene.VisualSceneNode;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ShaderReader extends ElementUnmarshaller {
  public ShaderReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(SceneNode aShader, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // resolve runs before any child is unmarshalled. Ids that the children register while they are
    // being read are therefore not yet in the context at this point.
    aShader.resolve(aContext);

    TLinXMLStreamUtil.nextTag(aSource);
    while (aSource.isStartElement()) {
      QName name = aSource.getName();
      // Only the first name listed for VISUAL_SCENE_NODE is compared.
      if (name.equals(ElementNames.VISUAL_SCENE_NODE.getNames()[0])) {
        aShader.add(unmarshalChild(aSource, VisualSceneNode.class, aContext));
      }
      else {
        skipUnknown(aSource);
      }

      aSource.nextTag();
    }
  }

  protected void readAttributes(SceneNode aShader, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    // Reading the id into a local variable lets it serve both as the stored id and as the
    // registration key below.
    String id = aSource.getAttributeValue("", "id");
    aShader.setId(id);
    aShader.setName(aSource.getAttributeValue("", "name"));
    // An absent id skips registration, so such a node cannot be registered under an id by this
    // reader.
    if (id != null) {
      aContext.register(id, BindingConstants.ID, aShader);
    }
  }

  protected SceneNode createShader() {
    return new SceneNode();
  }

  @Override
  protected Object createObject() {
    return createShader();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readAttributes((SceneNode) aObject, aSource, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aSource, BindingContext aContext) throws XMLStreamException {
    readChildren((SceneNode) aObject, aSource, aContext);
  }
}
