/*
 * An editable APP-6 object that also implements ILcdAPP6AStyled by returning the style passed at
 * construction. The style is stored by reference, so later changes made to it through another
 * reference show on this symbol; a null style is stored as null.
 */
package com.luciad.internal.samples.symbology.common.app6;

import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

/**
 * APP-6A object that carries its own style, so an icon provider or painter paints it with that
 * style instead of its default one.
 */
public class StyledEditableAPP6AObject extends TLcdEditableAPP6AObject implements ILcdAPP6AStyled {

  private final TLcdDefaultAPP6AStyle style;

  public StyledEditableAPP6AObject(String aAPP6ACode, ELcdAPP6Standard aStandard, TLcdDefaultAPP6AStyle aStyle) {
    super(aAPP6ACode, aStandard);
    style = aStyle;
  }

  @Override
  public ILcdAPP6AStyle getAPP6AStyle() {
    return style;
  }
}
