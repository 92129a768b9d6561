/*
 * Unmarshals one XML element into a VisualScene by walking its child elements in document order
 * and sending each known child to a schema-driven or child unmarshaller. Parameter and image
 * children go through schema elements that are looked up on first use and then cached in fields.
 * Extra children only change the scene's enabled flag, asset children become extras, and anything
 * else is skipped. The base class drives the read through createValue and the Object-typed
 * readAttributes and readContents overrides, which cast to VisualScene.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.document.asset.Asset;
import com.luciad.internal.format.collada.document.extra.Extra;
import com.luciad.internal.format.collada.document.extra.ExtraParam;
import com.luciad.internal.format.document.model.Image;
import com.luciad.internal.format.document.model.Parameter;
import com.luciad.internal.format.document.model.VisualScene;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class CommonProfileReader extends ElementUnmarshaller {
  /**
   * Schema element for parameter children; null until the first one is read, then reused for the
   * rest of this reader's life.
   */
  private TLcdXMLSchemaElement profileSchema;
  private TLcdXMLSchemaElement techniqueSchema;
  private TLcdXMLSchemaElement extraSchema;


  public CommonProfileReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createCommonProfile();
  }

  protected void readContents(VisualScene o,
                              XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    // Moves to the first child tag; the loop runs only while the reader sits on a start tag, so an
    // element with no children adds nothing.
    TLinXMLStreamUtil.nextTag(streamReader);
    while (streamReader.isStartElement()) {
      // Each branch compares the full qualified name with the first name listed for that element,
      // so the same local name in another namespace falls through to skipUnknown.
      if (streamReader.getName().equals(ElementNames.NEWPARAM.getNames()[0])) {
        o.addParameter((Parameter) getProfileSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.IMAGE.getNames()[0])) {
        o.setImage((Image) getTechniqueSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.EXTRA.getNames()[0])) {
        // The extra is fully unmarshalled even though only its params are used below.
        Extra extra = (Extra) getExtraSchema().unmarshalType(null, streamReader, bindingContext);
        for (ExtraParam param : extra.getParams()) {
          // The constant is on the left, so a param with a null profile simply fails the test; if
          // several params match, setEnabled is called for each in list order.
          if ("GOOGLEEARTH".equals(param.getProfile()))
            o.setEnabled(param.isEnabled());
        }
      } else if (streamReader.getName().equals(ElementNames.ASSET.getNames()[0])) {
        o.addExtra(unmarshalChild(streamReader, Asset.class, bindingContext));
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // Advances to the next sibling or to this element's end tag; the loop needs every branch to
      // leave the reader on the end tag of the child it just handled.
      streamReader.nextTag();
    }
  }

  protected void readAttributes(VisualScene o, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // Adds nothing to the inherited attribute handling; it gives the Object-typed override below a
    // typed target.
    super.readAttributes(o, streamReader, bindingContext);
  }

  protected VisualScene createCommonProfile() {
    return new VisualScene();
  }

  private TLcdXMLSchemaElement getProfileSchema() {
    if (profileSchema == null) {
      profileSchema = getSchemaFor(ElementNames.PARAMETER, Parameter.class);
    }
    return profileSchema;
  }

  private TLcdXMLSchemaElement getTechniqueSchema() {
    if (techniqueSchema == null) {
      techniqueSchema = getSchemaFor(ElementNames.IMAGE, Image.class);
    }
    return techniqueSchema;
  }

  private TLcdXMLSchemaElement getExtraSchema(){
    if(extraSchema == null){
      extraSchema = getSchemaFor(ElementNames.EXTRA, Extra.class);
    }
    return extraSchema;
  }

  @Override
  protected void readAttributes(Object object, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // The cast holds because createValue returns the VisualScene built by createCommonProfile.
    readAttributes((VisualScene) object, streamReader, bindingContext);
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((VisualScene) object, streamReader, bindingContext);
  }
}
