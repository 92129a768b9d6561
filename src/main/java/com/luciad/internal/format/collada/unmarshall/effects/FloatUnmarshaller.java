/*
 * Reads a float-or-param element into a CommonFloatOrParam: a float child supplies a numeric value
 * and a param child a reference string, both through type unmarshallers fetched from the decoder,
 * and other children are skipped. Both setters overwrite, so the last matching child wins.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonFloatOrParam;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class FloatUnmarshaller extends AbstractTypeUnmarshaller<CommonFloatOrParam> {

  public FloatUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readContent(CommonFloatOrParam aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Positions the reader on the first child start tag, or on the end tag when there is no child.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.FLOAT_TYPE.getTypeName())) {
        // The float child is matched by type name and decoded as a boxed Double.
        Double value = getTypeUnmarshaller2(ColladaConstants.FLOAT_TYPE,
                                            Double.class).unmarshalType(null, aReader, aContext);
        aResult.setValue(value);
      } else if (aReader.getName().equals(ColladaConstants.PARAM_ELEMENT.getElementNames()[0])) {
        // A param child is matched by element name and kept as an unresolved reference string.
        String param = getTypeUnmarshaller2(ColladaConstants.PARAM_ELEMENT,
                                            String.class).unmarshalType(null, aReader, aContext);
        aResult.setReference(param);
      } else {
        // skip the unknown element
        skipElement(aReader);
      }
      // Moves to the next child start tag or to the parent's end tag, which ends the loop.
      aReader.nextTag();
    }
  }


  /**
   * Protected factory that createObject delegates to.
   */
  protected CommonFloatOrParam createFloat() {
    return new CommonFloatOrParam();
  }

  @Override
  protected CommonFloatOrParam createObject() {
    return createFloat();
  }
}
