/*
 * Creates RangeSubsetBinding instances for the WCS RangeSubsetType name. Each binding receives the
 * context, schema and parent it is given, plus this factory's type name and its null alternative
 * names.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLBinding;
import com.luciad.format.xml.XMLSchema;
import com.luciad.format.xml.binding.BindingContext;
import com.luciad.format.xml.binding.BindingParent;
import com.luciad.internal.ogc.util.binding.BindingFactory;

class RangeSubsetBindingFactory implements BindingFactory {
  @Override
  public XMLBinding createBinding(BindingContext aContext, XMLSchema aSchema, BindingParent aParent) {
    return new RangeSubsetBinding(aContext, aSchema, aParent, getTypeName(), getAlternativeNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // RangeSubsetBinding also places this name in its error message for unexpected children.
    return ElementNames.RANGE_SUBSET_TYPE;
  }

  @Override
  public TLcdXMLName[] getAlternativeNames() {
    // Null means that no alternative names exist, and it is passed unchanged to each binding's
    // constructor.
    return null;
  }

}
