/*
 * Builds a SceneElement from a scene element. It reads the instance visual scene child into an
 * ImageInfo, using a cached instance-with-extra type unmarshaller, and skips every other child.
 * Only the content hook is overridden, so attributes of the scene element are not read here.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.scene.SceneElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for the scene element .
 */
public class SceneUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Type unmarshaller for instance visual scene children, looked up on first use and then reused.
   */
  private ILcdXMLTypeUnmarshaller instanceUnmarshaller;

  public SceneUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected SceneElement createScene() {
    return new SceneElement();
  }

  protected void readSceneContent(SceneElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Skips whitespace and comments so the loop begins on the first child start tag, or ends at
    // once for an empty scene.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.INSTANCE_VISUAL_SCENE_ELEMENT.getElementNames()[0])) {
        // With more than one instance visual scene child, setVisualSceneInstance is called once
        // for each, in document order.
        ImageInfo imageInfo = (ImageInfo) getInstanceUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setVisualSceneInstance(imageInfo);
      } else {
        skipElement(aReader);
      }

      // Advances to the next child start tag or to the scene's end tag, which ends the loop.
      aReader.nextTag();
    }
  }

  /**
   * Looks up the unmarshaller only when first needed, so the decoder lookup happens once per
   * instance.
   */
  private ILcdXMLTypeUnmarshaller getInstanceUnmarshaller() {
    if (instanceUnmarshaller == null) {
      instanceUnmarshaller = getTypeUnmarshaller2(ColladaConstants.INSTANCE_WITH_EXTRA_ELEMENT, ImageInfo.class);
    }
    return instanceUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createScene();
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readSceneContent((SceneElement) aObject, aReader, aDocumentContext);
  }
}
