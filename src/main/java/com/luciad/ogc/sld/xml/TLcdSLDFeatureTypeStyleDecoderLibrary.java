/*
 * Registers an unmarshaller for sld:FeatureTypeStyle elements with a schema-based decoder. When
 * the decoder meets such an element, the unmarshaller turns the whole element into XML text with
 * XMLStreamCopy.elementToString. It then hands that text to
 * TLcdSLDFeatureTypeStyleDecoder.decodeFromString, so SLD parsing runs on a separate string rather
 * than on the shared reader.
 */
package com.luciad.ogc.sld.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.ogc.filter.xml.XMLStreamCopy;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.io.IOException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Configures a schema-based decoder to read SLD feature type styles
 * (<code>sld:FeatureTypeStyle</code> elements) into {@link TLcdSLDFeatureTypeStyle} objects.
 */
public class TLcdSLDFeatureTypeStyleDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * Shared with TLcdSLDFeatureTypeStyleEncoderLibrary, which registers its marshaller under the
   * same name, so both directions use one element name.
   */
  static final QName FEATURE_TYPE_STYLE = new QName("http://www.opengis.net/sld", "FeatureTypeStyle");

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.getUnmarshallerProvider().registerUnmarshaller(FEATURE_TYPE_STYLE, TLcdSLDFeatureTypeStyle.class, new ILcdXMLUnmarshaller<TLcdSLDFeatureTypeStyle>() {
      @Override
      public TLcdSLDFeatureTypeStyle unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        String text = XMLStreamCopy.elementToString(aReader);
        try {
          return TLcdSLDFeatureTypeStyleDecoder.decodeFromString(text);
        } catch (IOException e) {
          // The unmarshaller may only throw XMLStreamException, so a decoding failure is wrapped
          // here with its cause kept.
          throw new XMLStreamException("Could not read the SLD feature type style: " + e.getMessage(), e);
        }
      }
    });
  }
}
