/*
 * Reads the document's root element into a new SceneLoader. The root attributes give the version,
 * namespace URL and base reference. Each recognised child (controller, visual scene, effect, image
 * library, geometry library, annotation, node or asset) is unmarshalled and passed to the matching
 * SceneLoader setter, and unknown children are skipped. Because the constructor names an element
 * and a value class, unmarshalType first runs the binding found for that element on the same
 * SceneLoader, and only then does readContent walk the children.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.document.SceneLoader;
import com.luciad.internal.format.document.SpecVersion;
import com.luciad.internal.format.collada.document.asset.Asset;
import com.luciad.internal.format.collada.document.annotation.Annotation;
import com.luciad.internal.format.collada.document.controller.Controller;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.collada.document.image.ImageLibrary;
import com.luciad.internal.format.document.model.GeometryCollection;
import com.luciad.internal.format.collada.document.node.Node;
import com.luciad.internal.format.collada.document.scene.SceneNode;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ColladaUnmarshaller extends ElementUnmarshaller {
  /**
   * Cached binding for asset children, looked up under ASSET with Asset values on first use.
   */
  private TLcdXMLSchemaElement effectUnmarshaller;

  /**
   * Unlike the one-argument constructor, this one sets the element name, so unmarshalType
   * delegates to the binding found for COLLADA instead of just advancing the reader by one event.
   */
  public ColladaUnmarshaller(SchemaContext aSchema) {
    super(aSchema, ElementNames.COLLADA, Object.class);
  }

  protected void readContent(SceneLoader toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    // The binding context is stored before any child is read, so it is already on the SceneLoader
    // while the children are unmarshalled.
    toSet.setBinder(aH);
    TLinXMLStreamUtil.nextTag(aContext);

    while (aContext.isStartElement()) {
      if (aContext.getName().equals(ElementNames.CONTROLLER.getNames()[0])) {
        // unmarshalChild chooses an unmarshaller from the current element name and the requested
        // class, and it expects the reader to be on the child's start tag.
        toSet.setController(unmarshalChild(aContext, Controller.class, aH));
      } else if (aContext.getName().equals(ElementNames.VISUAL_SCENE.getNames()[0])) {
        toSet.setSceneNode(unmarshalChild(aContext, SceneNode.class, aH));
      } else if (aContext.getName().equals(ElementNames.EFFECT.getNames()[0])) {
        toSet.setEffect(unmarshalChild(aContext, Effect.class, aH));
      } else if (aContext.getName().equals(ElementNames.IMAGE_LIBRARY.getNames()[0])) {
        toSet.setInstance(unmarshalChild(aContext, ImageLibrary.class, aH));
      } else if (aContext.getName().equals(ElementNames.GEOMETRY_LIBRARY.getNames()[0])) {
        toSet.setGeometryLibrary(unmarshalChild(aContext, GeometryCollection.class, aH));
      } else if (aContext.getName().equals(ElementNames.ANNOTATION.getNames()[0])) {
        toSet.setAnnotation(unmarshalChild(aContext, Annotation.class, aH));
      } else if (aContext.getName().equals(ElementNames.NODE.getNames()[0])) {
        toSet.setNode(unmarshalChild(aContext, Node.class, aH));
      } else if (aContext.getName().equals(ElementNames.ASSET.getNames()[1])) {
        // Assets are matched on the second name of ASSET and read through the cached element
        // binding instead of through unmarshalChild.
        toSet.setAsset((Asset) getEffectUnmarshaller().unmarshalType(null, aContext, aH));
      } else {
        skipUnknown(aContext);
      }
      aContext.nextTag();
    }
  }

  /**
   * Each attribute is read without a namespace. An absent attribute gives null, which is passed on
   * to SpecVersion.fromString or to the setter.
   */
  protected void readAttributes(SceneLoader toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    toSet.setVersion(SpecVersion.fromString(aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "version")));
    toSet.setUrl(aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "xmlns"));
    toSet.setReference(aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "base"));
  }


  protected SceneLoader createEffect() {
    return new SceneLoader();
  }

  private TLcdXMLSchemaElement getEffectUnmarshaller() {
    if (effectUnmarshaller == null) {
      effectUnmarshaller = getSchemaFor(ElementNames.ASSET, Asset.class);
    }
    return effectUnmarshaller;
  }

  @Override
  protected Object createValue() {
    return createEffect();
  }

  @Override
  protected void readAttributes(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readAttributes((SceneLoader) toSet, aContext, aH);
  }

  @Override
  protected void readContent(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readContent((SceneLoader) toSet, aContext, aH);
  }
}
