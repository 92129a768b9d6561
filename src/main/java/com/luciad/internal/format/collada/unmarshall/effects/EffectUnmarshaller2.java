/*
 * Reads an effect element into an Effect. readAttributes copies the id and name and registers the
 * effect in the document context under its id; readContent attaches a common profile, any number
 * of newparam children and any number of images, skipping other children. Profiles and images are
 * unmarshalled as elements, while newparam children go through a type unmarshaller that is
 * resolved on first use and kept for later ones.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.CommonProfile;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for the {@link com.luciad.internal.format.collada.elements.effects.Effect}
 */
public class EffectUnmarshaller2 extends AbstractTypeUnmarshaller<Effect> {

  /**
   * Filled by getNewParamUnmarshaller on the first newparam child; stays null for effects that
   * have none.
   */
  private ILcdXMLTypeUnmarshaller newParamUnmarshaller;

  public EffectUnmarshaller2(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readContent(Effect aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.PROFILE_COMMON_ELEMENT.getElementNames()[0])) {
        // A later profile child replaces an earlier one, while params and images below accumulate
        // in document order.
        CommonProfile commonProfile = unmarshalElement(aReader, CommonProfile.class, aContext);
        aResult.setCommonProfile(commonProfile);
      } else if (aReader.getName().equals(ColladaConstants.NEWPARAM_ELEMENT.getElementNames()[0])) {
        // The cast is needed because the cached field has the untyped interface type.
        CommonNewparam newParam = (CommonNewparam) getNewParamUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.addParam(newParam);
      } else if (aReader.getName().equals(ColladaConstants.IMAGE_ELEMENT.getElementNames()[0])) {
        Image image = unmarshalElement(aReader, Image.class, aContext);
        aResult.addImage(image);
      } else {
        // skip the unknown element
        skipElement(aReader);
      }
      // Moves to the next child start tag or to the effect's end tag, which ends the loop.
      aReader.nextTag();
    }
  }

  @Override
  protected void readAttributes(Effect aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    // StAX returns null for an absent attribute, so id and name may both be null here.
    aResult.setName(aReader.getAttributeValue("", "name"));
    // Registering in global scope makes the effect retrievable by its id from the whole document
    // context.
    aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
  }

  /**
   * Resolves the newparam type unmarshaller once and returns the cached instance on later calls.
   */
  private ILcdXMLTypeUnmarshaller getNewParamUnmarshaller() {
    if (newParamUnmarshaller == null) {
      newParamUnmarshaller = this.getTypeUnmarshaller2(ColladaConstants.COMMON_NEWPARAM_TYPE,
                                                       CommonNewparam.class);
    }
    return newParamUnmarshaller;
  }

  protected Effect createEffect() {
    return new Effect();
  }

  @Override
  protected Effect createObject() {
    return createEffect();
  }
}
