package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

/**
 * An interface indicating that implementing classes are styled by an {@link ILcdMS2525bStyle}.
 * If so, access to the underlying symbol style is provided by {@link #getMS2525bStyle()}.
 *
 * @deprecated Use {@link com.luciad.symbology.view.common.ILcdStyledMilitarySymbol} instead.
 */
@Deprecated
public interface ILcdMS2525bStyled extends ILcdStyledMilitarySymbol {

  /**
   * Returns the symbol style.
   *
   * @return the symbol style
   */
  ILcdMS2525bStyle getMS2525bStyle();

  /**
   * This bridges the deprecated style to the newer ILcdStyledMilitarySymbol contract, so
   * implementors only need to supply getMS2525bStyle.
   */
  @Override
  default TLcdMilitarySymbolStyle getMilitarySymbolStyle() {
    // A wrapper is built on every call, so callers should not rely on getting the identical object
    // back from repeated calls.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(getMS2525bStyle());
  }

}
