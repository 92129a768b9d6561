/*
 * Reads an input element's semantic and source attributes into a new AssetInfo; only attributes
 * are handled here, through the readAttributes hook, and createObject supplies the empty AssetInfo
 * to fill.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an input that carries only semantic and source attributes into an AssetInfo.
 */
public class SemanticInputUnmarshaller extends AbstractTypeUnmarshaller {

  public SemanticInputUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readSemanticInput(AssetInfo aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Attributes are looked up by local name with an empty namespace URI.
    String semantic = aReader.getAttributeValue("", "semantic");

    // The semantic string is converted through ColladaSemantic.fromString before it is stored.
    ColladaConstants.ColladaSemantic colladaSemantic = ColladaConstants.ColladaSemantic.fromXmlValue(semantic);
    aResult.setSemantic(colladaSemantic);
    // source is stored as the raw attribute string; it is not resolved against any element here.
    aResult.setSource(aReader.getAttributeValue("", "source"));
  }

  /**
   * Protected factory that a subclass can override to return another AssetInfo.
   */
  protected AssetInfo createSemanticInput() {
    return new AssetInfo();
  }

  @Override
  protected Object createObject() {
    return createSemanticInput();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readSemanticInput((AssetInfo)o, reader, context);
  }
}
