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
class NameDecoderFactory implements ElementDecoderFactory {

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
    // Each call returns a fresh decoder bound to this factory's type name and child list, so the
    // decoder and its factory stay in step.
    return new NameDecoder(aCodecContext, aSchema, aParserSettings,
                           getTypeName(), getValidChildren());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // The type name is shared with NameDecoder through this factory.
    return ElementNames.NAME_TYPE;
  }

  @Override
  public TLcdXMLName[] getValidChildren() {
    // A new array on every call, so a caller that changes it cannot alter later decoders.
    return new TLcdXMLName[]{ElementNames.NAME_VALUE};
  }
}
