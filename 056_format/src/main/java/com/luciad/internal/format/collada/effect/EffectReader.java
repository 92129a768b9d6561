/*
 * Unmarshals an element into a Geometry by reading its id and name attributes, registering it in
 * the binding context by id, and then reading visual scene, parameter and asset children in
 * document order, skipping the rest. Visual scenes go through the child unmarshaller for
 * VisualScene. Parameters go through a schema element that is resolved once and cached. Assets are
 * added as extras. The base class calls createValue, then the Object-typed attribute and content
 * overrides, which cast to Geometry.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.document.asset.Asset;
import com.luciad.internal.format.document.model.Geometry;
import com.luciad.internal.format.document.model.Parameter;
import com.luciad.internal.format.document.model.VisualScene;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectReader extends ElementUnmarshaller {
  private TLcdXMLSchemaElement profileSchema;

  public EffectReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createEffect();
  }

  protected void readContents(Geometry geometry,
                              XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(streamReader);
    while (streamReader.isStartElement()) {
      // Children are matched by qualified name against the first name listed for each element; a
      // visual scene child is passed to setVisualScene each time one appears.
      if (streamReader.getName().equals(ElementNames.VISUAL_SCENE.getNames()[0])) {
        VisualScene visualScene = unmarshalChild(streamReader, VisualScene.class, bindingContext);
        geometry.setVisualScene(visualScene);
      } else if (streamReader.getName().equals(ElementNames.NEWPARAM.getNames()[0])) {
        geometry.addParameter((Parameter) getProfileSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.ASSET.getNames()[0])) {
        geometry.addExtra(unmarshalChild(streamReader, Asset.class, bindingContext));
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // Moves to the next sibling start tag, or to this element's end tag, which ends the loop.
      streamReader.nextTag();
    }
  }

  protected void readAttributes(Geometry geometry, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // The attribute is read with an empty namespace URI, so only an unprefixed id counts; if it is
    // absent, StAX returns null.
    String id = streamReader.getAttributeValue("", "id");
    geometry.setId(id);
    geometry.setName(streamReader.getAttributeValue("", "name"));
    // Registers the geometry under its id with the ID kind, so the binding context can map that id
    // back to this object.
    bindingContext.register(id, BindingConstants.ID, geometry);

  }

  private TLcdXMLSchemaElement getProfileSchema() {
    // Resolved on the first parameter child and cached, so later parameters reuse the same schema
    // element.
    if (profileSchema == null) {
      profileSchema = getSchemaFor(ElementNames.PARAMETER, Parameter.class);
    }
    return profileSchema;
  }

  protected Geometry createEffect() {
    return new Geometry();
  }

  @Override
  protected void readAttributes(Object object, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // The cast holds because createValue returns the Geometry made by createEffect.
    readAttributes((Geometry) object, streamReader, bindingContext);
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((Geometry) object, streamReader, bindingContext);
  }
}
