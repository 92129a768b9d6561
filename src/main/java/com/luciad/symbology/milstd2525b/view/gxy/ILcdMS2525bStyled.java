package com.luciad.symbology.milstd2525b.view.gxy;

/**
 * This interface offers a method to get a MS2525b style object.
 */
public interface ILcdMS2525bStyled {

  /**
   * Gives the MS2525b style tied to this object.
   */
  ILcdMS2525bStyle getMS2525bStyle();
}
