package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.ogc.wcs.coverage.CoverageProfile;
import com.luciad.ogc.wcs.coverage.GeometryLists;
import com.luciad.ogc.wcs.coverage.InterpolationSet;
import com.luciad.ogc.wcs.coverage.NamedGeometryList;
import com.luciad.ogc.wcs.coverage.ProcessInfo;
import com.luciad.ogc.wcs.coverage.ServiceDetail;

/**
 * Decoder for the service.
 */
@Deprecated
class WcsServiceDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new WcsServiceDecoderFactory();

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
  public WcsServiceDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  @Override
  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // Each decoded child is written into the object this decoder keeps on the decoding stack, so
    // that object must be a ServiceDetail; any other type fails here with a ClassCastException.
    ServiceDetail serviceDetail = (ServiceDetail) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Child element names map one to one onto setters, and a repeated child overwrites the value
    // stored earlier. The cast on each branch requires the child decoder to have produced exactly
    // that model type.
    if (ElementNames.PROCESS_INFO.equals(name)) {
      serviceDetail.setProcessInfo((ProcessInfo) aAttributes);
    } else if (ElementNames.PROFILE.equals(name)) {
      serviceDetail.setProfile((CoverageProfile) aAttributes);
    } else if (ElementNames.GEOMETRY_LISTS.equals(name)) {
      serviceDetail.setCoverageInfo((GeometryLists) aAttributes);
    } else if (ElementNames.NAMED_GEOMETRY_LIST.equals(name)) {
      serviceDetail.setRangeInfo((NamedGeometryList) aAttributes);
    } else if (ElementNames.INTERPOLATION.equals(name)) {
      serviceDetail.setInterpolationSet((InterpolationSet) aAttributes);
    } else {
      // Any child outside the five names is rejected rather than skipped, so a schema addition
      // needs a new branch here or decoding fails.
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
