/*
 * Reads the COLLADA root element into a new `ColladaDocument`. The inherited `unmarshalType` calls
 * `createObject`, then `readAttributes` for version, xmlns and base. Because a parent type
 * identifier is given, it next hands the reader to the parent type unmarshaller instead of calling
 * `next()`. Last, it calls `readContent`, which walks the root's child elements and sends each
 * known library, asset or scene child to its own unmarshaller. The scene type unmarshaller is
 * looked up once and cached in a field for later documents.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.ColladaDocument;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement;
import com.luciad.internal.format.collada.elements.images.ImageElement;
import com.luciad.internal.format.collada.elements.effects.EffectImage;
import com.luciad.internal.format.collada.elements.materials.LibraryMaterials;
import com.luciad.internal.format.collada.elements.nodes.LibraryNodes;
import com.luciad.internal.format.collada.elements.scene.SceneElement;
import com.luciad.internal.format.collada.elements.scenes.InstanceVisualScene;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ColladaUnmarshaller extends AbstractTypeUnmarshaller<ColladaDocument> {

  private ILcdXMLTypeUnmarshaller sceneUnmarshaller;

  public ColladaUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Passing `COLLADA_ELEMENT` as the parent type, with `Object.class`, makes the base class ask
    // the type unmarshaller provider for a parent unmarshaller during `unmarshalType`.
    super(aDecoder, ColladaConstants.COLLADA_ELEMENT, Object.class);
  }

  @Override
  protected void readContent(ColladaDocument aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The document context is stored before any child is read.
    aResult.setContext(aContext);

    // Skipping whitespace and comments first lets the loop test see the first child's start tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Each pass handles one child. The loop stops as soon as the reader is not on a start element,
    // such as the root's end tag.
    while (aReader.isStartElement()) {
      // Each library element is matched on the first name of its identifier. If the same library
      // appears twice, the setter runs again with the later value.
      if (aReader.getName().equals(ColladaConstants.LIBRARY_GEOMETRIES_ELEMENT.getElementNames()[0])) {
        aResult.setGeometryLibrary(unmarshalElement(aReader, GeometryElement.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_VISUAL_SCENES_ELEMENT.getElementNames()[0])) {
        aResult.setVisualScenes(unmarshalElement(aReader, InstanceVisualScene.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_MATERIALS_ELEMENT.getElementNames()[0])) {
        aResult.setMaterialLibrary(unmarshalElement(aReader, LibraryMaterials.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_IMAGES_ELEMENT.getElementNames()[0])) {
        aResult.setImageLibrary(unmarshalElement(aReader, ImageElement.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_EFFECTS_ELEMENT.getElementNames()[0])) {
        aResult.setEffectLibrary(unmarshalElement(aReader, EffectImage.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_NODES_ELEMENT.getElementNames()[0])) {
        aResult.setNodeLibrary(unmarshalElement(aReader, LibraryNodes.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.ASSET_ELEMENT.getElementNames()[0])) {
        aResult.setAsset(unmarshalElement(aReader, Asset.class, aContext));

      } else if (aReader.getName().equals(ColladaConstants.COLLADA_SCENE_TYPE.getElementNames()[1])) {
        SceneElement scene = (SceneElement) getSceneUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setScene(scene);
      } else {
        // Any child not matched above is logged at trace level and skipped as a whole.
        skipElement(aReader);
      }
      // After a child is handled, this moves to the next start or end tag and skips whitespace, so
      // the loop test can see whether another child follows.
      aReader.nextTag();
    }
  }

  @Override
  protected void readAttributes(ColladaDocument aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // `getAttributeValue` returns null when the attribute is absent, so null can reach
    // `fromXmlValue` and the setters below.
    String version = aReader.getAttributeValue("", "version");
    aResult.setVersion(ColladaDocument.ColladaVersion.fromXmlValue(version));
    aResult.setXmlns(aReader.getAttributeValue("", "xmlns"));
    aResult.setBase(aReader.getAttributeValue("", "base"));
  }

  protected ColladaDocument createElement() {
    return new ColladaDocument();
  }

  /**
   * The first call looks up the scene type unmarshaller. Every later call returns the cached
   * instance.
   */
  private ILcdXMLTypeUnmarshaller getSceneUnmarshaller() {
    if (sceneUnmarshaller == null) {
      sceneUnmarshaller = getTypeUnmarshaller2(ColladaConstants.COLLADA_SCENE_TYPE, SceneElement.class);
    }
    return sceneUnmarshaller;
  }

  @Override
  protected ColladaDocument createObject() {
    // Delegates to `createElement`, so a subclass that overrides `createElement` changes the
    // document that gets filled.
    return createElement();
  }
}
