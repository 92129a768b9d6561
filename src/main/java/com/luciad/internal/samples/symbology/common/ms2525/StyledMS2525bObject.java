/*
 * An editable MIL-STD 2525 object that implements ILcdMS2525bStyled by returning the style given
 * to its constructor. The style is held by reference, so whoever built the symbol can keep
 * changing that style and the changes show on the symbol.
 */
package com.luciad.internal.samples.symbology.common.ms2525;

import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

/**
 * MS2525b object that carries its own style, so an icon provider paints it with that style
 * instead of its default one.
 */
public class StyledMS2525bObject extends TLcdEditableMS2525bObject implements ILcdMS2525bStyled {

  private final TLcdDefaultMS2525bStyle style;

  public StyledMS2525bObject(String aMS2525bCode, ELcdMS2525Standard aStandard, TLcdDefaultMS2525bStyle aStyle) {
    super(aMS2525bCode, aStandard);
    style = aStyle;
  }

  @Override
  public ILcdMS2525bStyle getMS2525bStyle() {
    return style;
  }
}
