/*
 * Fills a StringListPair from its XML element. Each primary item child's String is appended to the
 * pair's primary list and each secondary item child's String to its secondary list. Within each
 * list, order follows document order. Anything else ends decoding with an IllegalArgumentException
 * naming STRING_LIST_TYPE.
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
import com.luciad.ogc.common.model.StringListPair;

/**
 * A string list decoder takes care of transforming a DOM structure tree to
 * a list of Strings.
 */
@Deprecated
class StringListDecoder extends AbstractElementDecoder {

  /**
   * Provides STRING_LIST_TYPE for the error message; StringListDecoderFactory creates this decoder
   * with a null valid-children array.
   */
  static final ElementDecoderFactory stringListFactory = new StringListDecoderFactory();

  public StringListDecoder(CodecContext aCodecContext,
                           XmlSchema aSchema,
                           ParserSettings aParserSettings,
                           TLcdXMLName aQName,
                           TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);

  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    StringListPair lStringList = (StringListPair) getBuiltObject(aParentBuilder);
    TLcdXMLName lChildName = aChild.getQualifiedName();

    if (ElementNames.PRIMARY_ITEM.equals(lChildName)) {
      // Adds directly to the list returned by getPrimaryList, so that getter must return a
      // modifiable list held by the pair.
      lStringList.getPrimaryList().add((String) aChildObject);
    } else if (ElementNames.SECONDARY_ITEM.equals(lChildName)) {
      lStringList.getSecondaryList().add((String) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + stringListFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }

}
