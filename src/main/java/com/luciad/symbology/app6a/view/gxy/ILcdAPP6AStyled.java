package com.luciad.symbology.app6a.view.gxy;

/**
 * Interface that indicates that a domain object provides an APP6A style.
 */
public interface ILcdAPP6AStyled {

  /**
   * Style to use for this object; where a caller expects ILcdAPP6AStyled, this takes precedence
   * over a default style.
   */
  ILcdAPP6AStyle getAPP6AStyle();
}
