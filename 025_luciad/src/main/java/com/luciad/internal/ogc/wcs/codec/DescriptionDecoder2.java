/*
 * Fills a ProviderDescription from the children of its XML element. Each already-decoded child
 * value goes to a setter picked by the child's qualified name. Name, title and text children carry
 * strings, and a metadata link child carries a MetadataLink. DescriptionDecoderFactory creates
 * instances for DESCRIPTION_TYPE with a null valid-children array.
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
import com.luciad.ogc.common.model.MetadataLink;
import com.luciad.ogc.common.model.ProviderDescription;

/**
 * A description decoder takes care of transforming a DOM structure tree to
 * a description.
 */
@Deprecated
class DescriptionDecoder2 extends AbstractElementDecoder {

  /**
   * Used to put DESCRIPTION_TYPE into the message of the exception thrown for an unexpected child.
   */
  static final ElementDecoderFactory descriptionFactory = new DescriptionDecoderFactory();

  public DescriptionDecoder2(CodecContext aCodecContext,
                             XmlSchema aSchema,
                             ParserSettings aParserSettings,
                             TLcdXMLName aQName,
                             TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    // The object under construction is fetched from the parent builder on each call, so every
    // child updates the object built for this element.
    ProviderDescription lDescription = (ProviderDescription) getBuiltObject(aParentBuilder);
    TLcdXMLName lChildName = aChild.getQualifiedName();
    // Children are matched by qualified name. The decoded value must already have the cast type (a
    // String for name, title and text), or a ClassCastException ends decoding.
    if (ElementNames.DESCRIPTION_NAME.equals(lChildName)) {
      lDescription.setName((String) aChildObject);
    } else if (ElementNames.DESCRIPTION_TITLE.equals(lChildName)) {
      lDescription.setTitle((String) aChildObject);
    } else if (ElementNames.DESCRIPTION_TITLE.equals(lChildName)) {
      lDescription.setTitle((String) aChildObject);
    } else if (ElementNames.DESCRIPTION_TEXT.equals(lChildName)) {
      lDescription.setText((String) aChildObject);
    }  else if (ElementNames.METADATA_LINK.equals(lChildName)) {
      lDescription.setMetadataLink((MetadataLink) aChildObject);
    } else {
      // Any child name not listed ends decoding with an IllegalArgumentException, so no child is
      // silently skipped.
      throw new IllegalArgumentException("Error while decoding the type <"
          + descriptionFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }
}
