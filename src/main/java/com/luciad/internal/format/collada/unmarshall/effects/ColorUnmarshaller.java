/*
 * Reads the children of a color-or-texture element into a CommonColorOrTexture, dispatching each
 * child by its qualified name to a type unmarshaller fetched from the decoder. A texture child
 * sets the texture, a color child sets a double array, a param child sets a reference string, and
 * any other child is skipped. A later child of the same kind overwrites the earlier value, so the
 * last one wins.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTexture;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for the {@link com.luciad.internal.format.collada.elements.effects.CommonColorOrTexture} type.
 */
public class ColorUnmarshaller extends AbstractTypeUnmarshaller<CommonColorOrTexture> {

  public ColorUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readContent(CommonColorOrTexture aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Moves past whitespace and comments so the loop test sees the first child start tag; with no
    // children it sees the end tag, and the result stays empty.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName()
                 .equals(ColladaConstants.TEXTURE_ELEMENT.getElementNames()[0])) {
        // The unmarshaller is looked up on every match rather than cached in a field.
        CommonColorOrTextureTexture texture = getTypeUnmarshaller2(ColladaConstants.TEXTURE_ELEMENT,
                                                                   CommonColorOrTextureTexture.class).unmarshalType(null, aReader, aContext);
        aResult.setTexture(texture);
      } else if (aReader.getName().equals(ColladaConstants.COLOR_TYPE.getTypeName())) {
        // Color children are matched against a type name rather than an element name.
        double[] value = getTypeUnmarshaller2(ColladaConstants.COLOR_TYPE,
                                              double[].class).unmarshalType(null, aReader, aContext);
        aResult.setColor(value);
      } else if (aReader.getName().equals(ColladaConstants.PARAM_CONTENT_TYPE.getElementNames()[0])) {
        // A param child yields a plain string that is stored as a reference, not resolved here.
        String param = getTypeUnmarshaller2(ColladaConstants.PARAM_CONTENT_TYPE,
                                            String.class).unmarshalType(null, aReader, aContext);
        aResult.setReference(param);
      } else {
        // skip the unknown element
        skipElement(aReader);
      }
      // Advances to the next child start tag or to the parent's end tag, which ends the loop; StAX
      // nextTag throws if non-whitespace text sits between children.
      aReader.nextTag();
    }
  }

  /**
   * Protected factory that createObject delegates to.
   */
  protected CommonColorOrTexture createColor() {
    return new CommonColorOrTexture();
  }

  @Override
  protected CommonColorOrTexture createObject() {
    return createColor();
  }
}
