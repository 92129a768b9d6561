package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
* A styler that is bound to a layer style through a style binding.
*/
interface StylerWithSupport extends ILspStyler {

  /**
   * Sets the style directly on the underlying styler, bypassing the binding.
   */
  void setBaseFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aFeatureStyle);

  /**
   * Must be set before any style change is routed through the binding.
   */
  void setSupport(SldStyleBinding aSupport);

  SldStyleBinding getSupport();

  TLcdSLDFeatureTypeStyle getSLDFeatureTypeStyle(TLcdDataType aFeatureType);
}
