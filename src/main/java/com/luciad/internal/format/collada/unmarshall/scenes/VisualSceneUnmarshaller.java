/*
 * Builds a VisualSceneElement from a visual scene element. The attribute hook copies id and name,
 * and registers the scene by id in the document context. The content hook unmarshals each node
 * child, gives it the document context and adds it, and skips other children. The overridden hooks
 * cast to VisualSceneElement, as made by createVisualScene.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.nodes.Node;
import com.luciad.internal.format.collada.elements.scenes.VisualSceneElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for a visual scene element.
 */
public class VisualSceneUnmarshaller extends AbstractTypeUnmarshaller {

  public VisualSceneUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected VisualSceneElement createVisualScene() {
    return new VisualSceneElement();
  }

  protected void readVisualSceneContent(VisualSceneElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Skips whitespace and comments so the loop begins on the first child start tag or on the
    // closing tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.NODE_ELEMENT.getElementNames()[0])) {
        Node node = (Node) unmarshalElement(aReader, Node.class, aContext);
        // Each top-level node of the scene gets the same document context as nested nodes do.
        node.setContext(aContext);
        aResult.addNode(node);
      } else {
        skipElement(aReader);
      }

      // Moves to the next child start tag or to the end tag that ends the loop.
      aReader.nextTag();
    }
  }


  /**
   * Attributes are read without a namespace, and missing ones are stored as null.
   */
  protected void readVisualSceneAttributes(VisualSceneElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    aResult.setName(aReader.getAttributeValue("", "name"));

    // Only scenes that have an id are stored in the document context, at global scope, so they can
    // be looked up by that id elsewhere in the document.
    if (id != null){
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }

  }

  @Override
  protected Object createObject() {
    return createVisualScene();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readVisualSceneAttributes((VisualSceneElement) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readVisualSceneContent((VisualSceneElement) aObject, aReader, aDocumentContext);
  }
}
