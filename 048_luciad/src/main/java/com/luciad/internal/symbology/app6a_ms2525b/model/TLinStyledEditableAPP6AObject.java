/*
 * Exposes the shared styled, editable APP-6 object in this package, passing the code, standard and
 * style unchanged to the superclass.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

public class TLinStyledEditableAPP6AObject extends com.luciad.internal.samples.symbology.common.app6.StyledEditableAPP6Object {

  public TLinStyledEditableAPP6AObject(String aAPP6ACode, ELcdAPP6Standard aStandard, TLcdMilitarySymbolStyle aStyle) {
    super(aAPP6ACode, aStandard, aStyle);
  }
}
