/*
 * Registers a marshaller that writes TLcdSLDFeatureTypeStyle objects as sld:FeatureTypeStyle
 * elements, under the same element name that the decoder library reads. The style is first encoded
 * to a complete XML string by TLcdSLDFeatureTypeStyleEncoder.encodeToString. That text is then
 * handed to XMLStreamCopy.writeElement to go into the encoder's stream.
 */
package com.luciad.ogc.sld.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.ogc.filter.xml.XMLStreamCopy;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.io.IOException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Configures a schema-based encoder to write {@link TLcdSLDFeatureTypeStyle} objects as SLD
 * feature type styles (<code>sld:FeatureTypeStyle</code> elements).
 */
public class TLcdSLDFeatureTypeStyleEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    aEncoder.getMarshallerProvider().registerMarshaller(TLcdSLDFeatureTypeStyleDecoderLibrary.FEATURE_TYPE_STYLE, TLcdSLDFeatureTypeStyle.class, new ILcdXMLMarshaller<TLcdSLDFeatureTypeStyle>() {
      @Override
      public void marshal(TLcdSLDFeatureTypeStyle aStyle, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        String text;
        try {
          text = TLcdSLDFeatureTypeStyleEncoder.encodeToString(aStyle);
        } catch (IOException e) {
          // Encoding errors arrive as IOException, which the marshaller signature does not allow,
          // so they are wrapped here with their cause kept.
          throw new XMLStreamException("Could not write the SLD feature type style: " + e.getMessage(), e);
        }
        XMLStreamCopy.writeElement(text, aWriter);
      }
    });
  }
}
