package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.ElementDecoder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;

/**
 * The Element factory
 */
class IdentifierDecoderFactory implements ElementDecoderFactory {

  /**
   * Return a new element decoder
   *
   * @param aCodecContext  the codec context
   * @param aSchema        the sub-schema
   * @param aParserSettings the parser settings
   *
   * @return an element decoder
   */
  @Override
  public ElementDecoder createDecoder(CodecContext aCodecContext,
                               XmlSchema aSchema,
                               ParserSettings aParserSettings) {
    // A fresh decoder per call, carrying this factory's type name and null child list.
    return new IdentifierDecoder(aCodecContext, aSchema, aParserSettings,
                                 getTypeName(), getValidChildren());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.IDENTIFIER_TYPE;
  }

  @Override
  public TLcdXMLName[] getValidChildren() {
    // Null child list; IdentifierDecoder rejects unknown children itself.
    return null;
  }
}
