/*
 * Concrete subclass of StyledEditableAPP6AObject that hands code, standard and style straight to
 * the parent constructor and adds no behavior.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.app6.StyledEditableAPP6AObject;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

public class TLinStyledEditableAPP6AObject extends StyledEditableAPP6AObject {
  public TLinStyledEditableAPP6AObject(String aAPP6ACode, ELcdAPP6Standard aStandard, TLcdDefaultAPP6AStyle aStyle) {
    super(aAPP6ACode, aStandard, aStyle);
  }
}
