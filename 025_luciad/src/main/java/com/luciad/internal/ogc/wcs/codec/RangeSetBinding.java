/*
 * Decodes a RangeSetType element into the CoverageProfile that the decoding state holds as the
 * current object for this element. Three attributes fill fields of the profile: refSys goes to the
 * description, refSysLabel to the abstract text, and the WCS-qualified semantic to the href. Each
 * decoded child is dispatched by its element name. An axisDescription child adds a
 * CoverageSummary, and a nullValues child sets the RangeItem range type. Any other child name
 * makes decoding fail.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLDecodingState;
import com.luciad.format.xml.XMLEventAnalyzer;
import com.luciad.format.xml.XMLSchema;
import com.luciad.format.xml.binding.AbstractXMLBinding;
import com.luciad.format.xml.binding.BindingContext;
import com.luciad.format.xml.binding.BindingParent;
import com.luciad.internal.ogc.util.binding.BindingFactory;
import com.luciad.ogc.wcs.coverage.CoverageProfile;
import com.luciad.ogc.wcs.coverage.CoverageSummary;
import com.luciad.ogc.wcs.coverage.RangeItem;
import com.luciad.util.ValueMap;

@Deprecated
class RangeSetBinding extends AbstractXMLBinding {
  /**
   * This shared factory creates the binding, and its type name also appears in the error message
   * thrown for unexpected children.
   */
  static final BindingFactory FACTORY = new RangeSetBindingFactory();

  public RangeSetBinding(BindingContext aContext, XMLSchema aSchema, BindingParent aParent, TLcdXMLName aName, TLcdXMLName[] aAlternativeNames) {
    super(aContext, aSchema, aParent, aName, aAlternativeNames);
  }

  @Override
  protected void decodeAttributes(XMLEventAnalyzer aEventAnalyser, ValueMap aAttributes, XMLDecodingState aRoot) {
    // The cast requires that the current object in aRoot be a CoverageProfile. Any other type
    // throws a ClassCastException before any attribute is read.
    CoverageProfile coverageProfile = (CoverageProfile) getCurrentObject(aRoot);
    coverageProfile.setDescription((String) aAttributes.getValue(ElementNames.UNQUALIFIED_REF_SYS));
    coverageProfile.setAbstractText((String) aAttributes.getValue(ElementNames.UNQUALIFIED_REF_SYS_LABEL));
    coverageProfile.setHref((String) aAttributes.getValue(ElementNames.SEMANTIC));
  }

  @Override
  public void decodeChild(XMLEventAnalyzer aEventAnalyzer, Object aChild, XMLDecodingState aRoot) {
    CoverageProfile coverageProfile = (CoverageProfile) getCurrentObject(aRoot);
    TLcdXMLName name = aEventAnalyzer.getElementName();

    if (ElementNames.AXIS_DESCRIPTION.equals(name)) {
      coverageProfile.addSummary((CoverageSummary) aChild);
    } else if (ElementNames.NULL_VALUES.equals(name)) {
      coverageProfile.setRangeType((RangeItem) aChild);
    } else {
      // An unexpected child aborts decoding. For an element named "foo", the message reads "Error
      // while decoding the type <RangeSetType name> : the element <foo name> is not expected".
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}
