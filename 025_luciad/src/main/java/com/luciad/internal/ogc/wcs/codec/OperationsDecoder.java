package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.ogc.wcs.coverage.CoverageSet;
import com.luciad.ogc.wcs.coverage.FeatureItemLists;
import com.luciad.ogc.wcs.coverage.ProcessInfo;

@Deprecated
class OperationsDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new OperationsDecoderFactory();

  /**
   * Creates a new instance.
   *
   * @param aParent Parent decoder
   * @param aScope Graph describing the XML document.
   * @param aBindings Graph describing the bindings applicable for the document.
   * @param aName Name of the element represented by this decoder.
   * @param aAlternateNames An array of alternative names for the element
   */
  public OperationsDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The stack object must be a ProcessInfo.
    ProcessInfo operationsDetail = (ProcessInfo) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // FEATURE_ITEMS sets the process. The second COVERAGE_SET test can never match, because the
    // first one catches that name.
    if (ElementNames.FEATURE_ITEMS.equals(name)) {
      operationsDetail.setProcess((FeatureItemLists) aAttributes);
    } else if (ElementNames.COVERAGE_SET.equals(name)) {
      operationsDetail.setCoverageSet((CoverageSet) aAttributes);
    } else if (ElementNames.COVERAGE_SET.equals(name)) {
      operationsDetail.setCoverageSet((CoverageSet) aAttributes);
    } else {
      // Any other child, including an unlisted element, is rejected.
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
