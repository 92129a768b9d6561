/*
 * An editable MIL-STD 2525 symbol that carries its own style, exposed through ILcdMS2525bStyled.
 * Each constructor mirrors one of the superclass and starts with a style from getNewInstance.
 * clone gives the copy its own copy of the style, so a symbol and its clone can be styled
 * independently.
 */
package com.luciad.internal.samples.symbology.common.ms2525;

import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

/**
 * An editable MIL-STD 2525 symbol with a style of its own (label offset, fill, frame and icon
 * flags), which decoders fill in and painters use instead of their default style.
 */
public class MS2525Object extends TLcdEditableMS2525bObject implements ILcdMS2525bStyled {

  /**
   * Not final because clone must replace it in the copy.
   */
  private TLcdDefaultMS2525bStyle fStyle = TLcdDefaultMS2525bStyle.getNewInstance();

  public MS2525Object() {
    super();
  }

  public MS2525Object(String aMS2525bCode) {
    super(aMS2525bCode);
  }

  public MS2525Object(ELcdMS2525Standard aStandard) {
    super(aStandard);
  }

  public MS2525Object(String aMS2525bCode, ELcdMS2525Standard aStandard) {
    super(aMS2525bCode, aStandard);
  }

  @Override
  public ILcdMS2525bStyle getMS2525bStyle() {
    return fStyle;
  }

  /**
   * The clone gets a copy of the style, so that styling the clone leaves this symbol unchanged.
   */
  @Override
  public Object clone() {
    // The style is swapped after super.clone so that the clone does not keep the original's style
    // object.
    MS2525Object clone = (MS2525Object) super.clone();
    clone.fStyle = (TLcdDefaultMS2525bStyle) fStyle.clone();
    return clone;
  }
}
