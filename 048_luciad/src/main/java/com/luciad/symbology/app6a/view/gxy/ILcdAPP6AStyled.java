package com.luciad.symbology.app6a.view.gxy;

import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

/**
 * Implemented by objects that have a {@link ILcdAPP6AStyle}
 *
 * @deprecated Use {@link ILcdStyledMilitarySymbol} instead
 */
@Deprecated
public interface ILcdAPP6AStyled extends ILcdStyledMilitarySymbol {

  /**
   * Returns the style of this object.
   *
   * @return the style of this object. Never <code>null</code>.
   */
  ILcdAPP6AStyle getAPP6AStyle();

  /**
   * Returns the style of this object, wrapping the result of {@link #getAPP6AStyle()}.
   *
   * @return the style of this object.
   */
  @Override
  default TLcdMilitarySymbolStyle getMilitarySymbolStyle() {
    // Lets legacy styled objects be used wherever ILcdStyledMilitarySymbol is expected, such as
    // the icon provider's style lookup. It relies on getAPP6AStyle never returning null.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle( getAPP6AStyle() );
  }
}
