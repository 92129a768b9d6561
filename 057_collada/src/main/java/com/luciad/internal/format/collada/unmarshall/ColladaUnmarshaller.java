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

/**
 * Reads the root document; the parent type registered as COLLADA_PARENT handles the shared part
 * before these children are read.
 */
public class ColladaUnmarshaller extends AbstractTypeUnmarshaller<ColladaDocument> {

  private ILcdXMLTypeUnmarshaller sceneUnmarshaller;

  public ColladaUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Object.class is used as the parent class, so any parent type unmarshaller is accepted.
    super(aDecoder, ColladaConstants.COLLADA_PARENT, Object.class);
  }

  @Override
  protected void readContent(ColladaDocument aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setDocumentContext(aContext);

    // Leading whitespace and comments are skipped so the loop starts on the first child start tag
    // or the end tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Each branch must leave the reader on the child's end tag so that nextTag moves to the next
    // sibling or the parent's end tag.
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.GEOMETRY.getElementNames()[0])) {
        // A repeated child of the same kind replaces the earlier one; only the last one is kept.
        aResult.setGeometry(unmarshalElement(aReader, GeometryElement.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.INSTANCE_VISUAL_SCENE.getElementNames()[0])) {
        aResult.setInstanceVisualScene(unmarshalElement(aReader, InstanceVisualScene.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_MATERIALS.getElementNames()[0])) {
        aResult.setLibraryMaterials(unmarshalElement(aReader, LibraryMaterials.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.IMAGE.getElementNames()[0])) {
        aResult.setImage(unmarshalElement(aReader, ImageElement.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.EFFECT_IMAGE.getElementNames()[0])) {
        aResult.setEffectImage(unmarshalElement(aReader, EffectImage.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.LIBRARY_NODES.getElementNames()[0])) {
        aResult.setLibraryNodes(unmarshalElement(aReader, LibraryNodes.class, aContext));
      } else if (aReader.getName().equals(ColladaConstants.ASSET.getElementNames()[0])) {
        aResult.setAsset(unmarshalElement(aReader, Asset.class, aContext));

      } else if (aReader.getName().equals(ColladaConstants.SCENE.getElementNames()[1])) {
        SceneElement scene = (SceneElement) getSceneUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setScene(scene);
      } else {
        // Unknown children are skipped whole so the loop stays on sibling boundaries.
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  @Override
  protected void readAttributes(ColladaDocument aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Attributes are looked up with an empty namespace URI, so only unqualified attributes match.
    String version = aReader.getAttributeValue("", "version");
    aResult.setVersion(ColladaDocument.ColladaVersion.fromString(version));
    aResult.setXmlns(aReader.getAttributeValue("", "xmlns"));
    aResult.setBase(aReader.getAttributeValue("", "base"));
  }

  protected ColladaDocument createElement() {
    return new ColladaDocument();
  }

  /**
   * The scene type unmarshaller is looked up once and then cached for later scene elements.
   */
  private ILcdXMLTypeUnmarshaller getSceneUnmarshaller() {
    if (sceneUnmarshaller == null) {
      sceneUnmarshaller = getTypeUnmarshaller2(ColladaConstants.SCENE, SceneElement.class);
    }
    return sceneUnmarshaller;
  }

  @Override
  protected ColladaDocument createObject() {
    return createElement();
  }
}
