/*
 * Fills a NamedGeometryList while its XML element is decoded. The element's label attribute
 * becomes the list's label, and each geometry child is appended in document order.
 * ContentsDecoderFactory3 builds instances with the CONTENTS_TYPE name and a null valid-children
 * array. The shared static factory supplies the type name used in error messages.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.geometry.Geometry;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.ogc.wcs.coverage.NamedGeometryList;
import com.luciad.util.AttributeMap;

/**
 * An element decoder takes care of transforming a DOM structure tree to
 * a named list of geometries.
 */
@Deprecated
class ContentsDecoder2 extends AbstractElementDecoder {

  /**
   * Held so error messages can name the decoded type; its getTypeName returns CONTENTS_TYPE.
   */
  static final ElementDecoderFactory contentsFactory = new ContentsDecoderFactory3();

  public ContentsDecoder2(CodecContext aCodecContext,
                          XmlSchema aSchema,
                          ParserSettings aParserSettings,
                          TLcdXMLName aQName,
                          TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  protected void decodeAttributes(XmlElement aChild, AttributeMap aAttributes,
                       ObjectBuilder aParentBuilder) {
    NamedGeometryList lFeature = (NamedGeometryList) getBuiltObject(aParentBuilder);
    // The attribute value is cast to String, so a non-String value under LABEL_ATTRIBUTE fails
    // with a ClassCastException.
    lFeature.setLabel((String) aAttributes.getValue(ElementNames.LABEL_ATTRIBUTE));
  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    NamedGeometryList lFeature = (NamedGeometryList) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();
    // Only GEOMETRY children are accepted, and each one makes its own addGeometry call. Any other
    // name aborts decoding with an exception that names both the type and the child.
    if (ElementNames.GEOMETRY.equals(lChildName)) {
      lFeature.addGeometry((Geometry) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + contentsFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }
}
