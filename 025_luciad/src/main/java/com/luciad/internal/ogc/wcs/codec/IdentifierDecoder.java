/*
 * Builds an InterpolationSet. The element's interpolation attribute is turned into an
 * InterpolationMethod through its label and set on the object. Each interpolation child, already
 * decoded into an InterpolationMethod, is added to it. Any other child ends decoding with an
 * IllegalArgumentException naming IDENTIFIER_TYPE, which IdentifierDecoderFactory also passes as
 * this decoder's name.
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
import com.luciad.ogc.wcs.coverage.InterpolationMethod;
import com.luciad.ogc.wcs.coverage.InterpolationSet;
import com.luciad.util.AttributeMap;

/**
 * An identifier decoder takes care of transforming a DOM structure tree to
 * a set of interpolation methods.
 */
@Deprecated
class IdentifierDecoder extends AbstractElementDecoder {

  /**
   * Source of the IDENTIFIER_TYPE name shown in the error message for unexpected children.
   */
  static final ElementDecoderFactory identifierFactory = new IdentifierDecoderFactory();

  public IdentifierDecoder(CodecContext aCodecContext,
                           XmlSchema aSchema,
                           ParserSettings aParserSettings,
                           TLcdXMLName aQName,
                           TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  protected void decodeAttributes(XmlElement aChild, AttributeMap aAttributes,
                       ObjectBuilder aParentBuilder) {
    InterpolationSet lCoverageFunction = (InterpolationSet) getBuiltObject(aParentBuilder);

    // The attribute string is mapped with InterpolationMethod.fromLabel, so how an absent or
    // unknown label is handled is left to that method.
    lCoverageFunction.setInterpolation(InterpolationMethod.fromLabel((String)
        aAttributes.getValue(ElementNames.INTERPOLATION_ATTRIBUTE)));
  }


  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    InterpolationSet lCoverageFunction =
            (InterpolationSet) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();
    // The attribute value is passed to setInterpolation, while each matching child gets its own
    // addInterpolation call.
    if (ElementNames.INTERPOLATION.equals(lChildName)) {
      lCoverageFunction.addInterpolation((InterpolationMethod) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + identifierFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }
}
