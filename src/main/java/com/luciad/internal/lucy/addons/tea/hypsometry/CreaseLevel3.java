/*
 * Hypsometric crease that passes its footprint rectangle to TLcdHypsometricCrease with level 3.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.tea.hypsometry.TLcdHypsometricCrease;

import java.awt.Rectangle;

/**
 * Hypsometric crease using level 3.
 */
public class CreaseLevel3 extends TLcdHypsometricCrease {

  public CreaseLevel3(Rectangle aFootPrint) {
    super(aFootPrint, 3);
  }

}
