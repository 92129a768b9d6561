/*
 * Copies the name attribute of its XML element onto a NamedObject. It overrides only attribute
 * decoding, so child handling stays with AbstractElementDecoder. NameDecoderFactory passes a
 * valid-children array holding NAME_VALUE alone.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.internal.ogc.wcs.common.model.NamedObject;
import com.luciad.util.AttributeMap;

/**
 * A name decoder takes care of transforming a DOM structure tree to a String.
 */
@Deprecated
class NameDecoder extends AbstractElementDecoder {

  /**
   * Static factory for NAME_TYPE that creates this decoder with NAME_VALUE as its one valid child.
   */
  static final ElementDecoderFactory nameFactory = new NameDecoderFactory();

  public NameDecoder(CodecContext aCodecContext,
                     XmlSchema aSchema,
                     ParserSettings aParserSettings,
                     TLcdXMLName aQName,
                     TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  @Override
  protected void decodeAttributes(XmlElement aChild, AttributeMap aAttributes,
                       ObjectBuilder aParentBuilder) {
    NamedObject lName = (NamedObject) getBuiltObject(aParentBuilder);
    // The built object must be a NamedObject and the value under NAME_ATTRIBUTE a String, or a
    // cast fails before the name is set.
    lName.setName((String) aAttributes.getValue(ElementNames.NAME_ATTRIBUTE));
  }
}
