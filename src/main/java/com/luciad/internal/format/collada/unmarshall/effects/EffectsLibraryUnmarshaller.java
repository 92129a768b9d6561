/*
 * Reads a library of effects into an EffectImage: the id and name attributes are copied onto it,
 * each effect child is unmarshalled as an element and appended in document order, and any other
 * child is skipped.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.EffectImage;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectsLibraryUnmarshaller extends AbstractTypeUnmarshaller<EffectImage> {

  public EffectsLibraryUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readContent(EffectImage aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Positions the reader on the first child start tag, or on the end tag when the library is
    // empty.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.EFFECT_ELEMENT.getElementNames()[0])) {
        Effect effect = unmarshalElement(aReader, Effect.class, aContext);
        // Effects accumulate, so duplicates are appended rather than replacing one another.
        aResult.addEffect(effect);
      } else {
        // skip the unknown element
        skipElement(aReader);
      }
      // Moves to the next child start tag or to the library's end tag, which ends the loop.
      aReader.nextTag();
    }
  }

  @Override
  protected void readAttributes(EffectImage aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Either attribute may be absent, in which case null is stored.
    aResult.setId(aReader.getAttributeValue("", "id"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  /**
   * Protected factory that createObject delegates to.
   */
  protected EffectImage createEffectsLibrary() {
    return new EffectImage();
  }

  @Override
  protected EffectImage createObject() {
    return createEffectsLibrary();
  }
}
