package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.gml3.model.geometry.GmlPoint;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.gml.xml.GmlElementNames;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.ogc.wcs.coverage.SpatialSet;

@Deprecated
class GeometryDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new GeometryDecoderFactory();

  /**
   * Creates a new instance.
   *
   * @param aParent Parent decoder
   * @param aScope Graph describing the XML document.
   * @param aBindings Graph describing the bindings applicable for the document.
   * @param aName Name of the element represented by this decoder.
   * @param aAlternateNames An array of alternative names for the element
   * represented by this decoder.
   */
  public GeometryDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  @Override
  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The stack object must be a SpatialSet.
    SpatialSet set = (SpatialSet) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Only GML POINT children are accepted; each one is appended, so repeats accumulate in
    // document order.
    if (GmlElementNames.POINT.equals(name)) {
      set.addPoint((GmlPoint) aAttributes);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
