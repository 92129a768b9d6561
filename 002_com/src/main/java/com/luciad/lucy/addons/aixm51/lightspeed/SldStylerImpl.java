/*
 * Splits style changes into two paths. setStyle sends a change through the binding, which keeps
 * the style set in step and notifies listeners, while putStyle writes straight into the inherited
 * styler.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.sld.lightspeed.styler.DataTypeSldStyler;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

/**
 * Implements {@link SldStyler} on top of {@link DataTypeSldStyler}, routing style changes through the binding.
 */
class SldStylerImpl extends DataTypeSldStyler implements SldStyler {

  private TLcyLspSLDStylerSupport binding;

  @Override
  public void setStyle(TLcdDataType aType, TLcdSLDFeatureTypeStyle aDescription) {
    // Requires setBinding to have been called first; with no binding this throws
    // NullPointerException.
    binding.updateStyle(aType, aDescription);
  }

  @Override
  public void putStyle(TLcdDataType aType, TLcdSLDFeatureTypeStyle aDescription) {
    super.setStyle(aType, aDescription);
  }

  @Override
  public void setBinding(TLcyLspSLDStylerSupport aBinding) {
    this.binding = aBinding;
  }

  @Override
  public TLcyLspSLDStylerSupport getBinding() {
    return binding;
  }

}
