/*
 * Builds an InstanceVisualScene that gathers the visual scene children of a visual scenes element,
 * each unmarshalled through the decoder and added in document order; other children are skipped.
 * The attribute hook copies id and name, and registers the result by id in the document context.
 * The content hook stores that context on the result before reading any children.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.scenes.InstanceVisualScene;
import com.luciad.internal.format.collada.elements.scenes.VisualSceneElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for visual scenes.
 */
public class VisualScenesUnmarshaller extends AbstractTypeUnmarshaller {

  public VisualScenesUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Factory hook that createObject passes on; a subclass can supply its own InstanceVisualScene.
   */
  protected InstanceVisualScene createVisualScenes() {
    return new InstanceVisualScene();
  }

  protected void readVisualScenesContent(InstanceVisualScene aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The result keeps the document context, set here before any child is read.
    aResult.setContext(aContext);

    // Skips whitespace and comments so the loop starts on the first child or on the closing tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.VISUAL_SCENE_ELEMENT.getElementNames()[0])) {
        VisualSceneElement visualScene = (VisualSceneElement) unmarshalElement(aReader, VisualSceneElement.class, aContext);
        aResult.addVisualScene(visualScene);
      } else {
        skipElement(aReader);
      }

      // Advances to the next child start tag or to the end tag that ends the loop.
      aReader.nextTag();
    }
  }


  /**
   * Attributes are matched without a namespace, and missing ones are stored as null.
   */
  protected void readVisualScenesAttributes(InstanceVisualScene aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    aResult.setName(aReader.getAttributeValue("", "name"));

    // The result is registered at global scope only when it has an id, so it can be looked up by
    // that id; without an id it does not enter the context.
    if (id != null) {
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }

  }


  @Override
  protected Object createObject() {
    return createVisualScenes();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readVisualScenesAttributes((InstanceVisualScene) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readVisualScenesContent((InstanceVisualScene) aObject, aReader, aDocumentContext);
  }
}
