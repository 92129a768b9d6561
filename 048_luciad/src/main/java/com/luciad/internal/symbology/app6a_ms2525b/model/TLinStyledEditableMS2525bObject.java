/*
 * Exposes the shared styled, editable MIL-STD-2525 object in this package, passing the code,
 * standard and style unchanged to the superclass.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

public class TLinStyledEditableMS2525bObject extends com.luciad.internal.samples.symbology.common.ms2525.StyledEditableMS2525Object {

  public TLinStyledEditableMS2525bObject(String aMS2525bCode, ELcdMS2525Standard aStandard, TLcdMilitarySymbolStyle aStyle) {
    super(aMS2525bCode, aStandard, aStyle);
  }
}
