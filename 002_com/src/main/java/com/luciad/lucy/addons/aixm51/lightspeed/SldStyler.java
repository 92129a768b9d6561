package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.lightspeed.style.styler.LspStyler;

/**
 * {@link LspStyler} that delegates AIXM feature styling to SLD feature type styles,
 * one for each AIXM data type.
 * <p>
 * One {@link TLcyLspSLDStylerSupport} is associated with a {@link LspStyler}
 * supporting this interface.
 */
interface SldStyler extends LspStyler {
  /**
   * Associates a {@link TLcdSLDFeatureTypeStyle} with an AIXM {@link TLcdDataType}.
   *
   * @param aType        The AIXM type
   * @param aDescription The style to use for domain objects of the given AIXM type
   */
  void putStyle(TLcdDataType aType, TLcdSLDFeatureTypeStyle aDescription);

  /**
   * Assigns the {@link TLcyLspSLDStylerSupport} for this style provider. It is best to do this using
   * the {@link TLcyLspSLDStylerSupport#TLcyLspSLDStylerSupport(SldStyler, com.luciad.datamodel.TLcdDataModel)} constructor,
   * since a SLD Provider is effectively useless without a binding.
   *
   * @param aBinding The SLD style binding for this style provider.
   */
  void setBinding(TLcyLspSLDStylerSupport aBinding);

  /**
   * Returns the binding for this style provider.
   *
   * @return The SLD style binding for this style provider.
   */
  TLcyLspSLDStylerSupport getBinding();

  /**
   * Returns the style used for a given AIXM data type.
   *
   * @param aType The AIXM type
   * @return The style for that type.
   */
  TLcdSLDFeatureTypeStyle styleFor(TLcdDataType aType);
}
