/*
 * Decodes a RangeSubsetType element into the OperationsList that the decoding state holds as its
 * current object. Each child named axisSubset is appended to that list as an AxisSubset through
 * addOperation. Any other child name aborts decoding with an IllegalArgumentException that names
 * the type and the element. The class overrides no attribute handling, so attributes are left to
 * AbstractXMLBinding.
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
import com.luciad.internal.ogc.wcs.capabilities.AxisSubset;
import com.luciad.internal.ogc.wcs.capabilities.OperationsList;

@Deprecated
class RangeSubsetBinding extends AbstractXMLBinding {
  static final BindingFactory FACTORY = new RangeSubsetBindingFactory();

  public RangeSubsetBinding(BindingContext aContext, XMLSchema aSchema, BindingParent aParent, TLcdXMLName aName, TLcdXMLName[] aAlternativeNames) {
    super(aContext, aSchema, aParent, aName, aAlternativeNames);
  }

  @Override
  public void decodeChild(XMLEventAnalyzer aEventAnalyzer, Object aChild, XMLDecodingState aRoot) {
    // The cast requires that the current object be an OperationsList. Any other type throws a
    // ClassCastException before the child is inspected.
    OperationsList rangeSubset = (OperationsList) getCurrentObject(aRoot);

    TLcdXMLName name = aEventAnalyzer.getElementName();

    if (ElementNames.AXIS_SUBSET.equals(name)) {
      // Every matching child is added, so a range subset with three axisSubset children ends up
      // with three operations in the list.
      rangeSubset.addOperation((AxisSubset) aChild);
    } else {
      // This is reached for every name other than axisSubset, including names that differ only in
      // namespace or case.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}
