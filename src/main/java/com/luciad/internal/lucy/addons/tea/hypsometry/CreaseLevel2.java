/*
 * Hypsometric crease that passes its footprint rectangle to TLcdHypsometricCrease with level 2.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.tea.hypsometry.TLcdHypsometricCrease;

import java.awt.Rectangle;

/**
 * Hypsometric crease using level 2.
 */
public class CreaseLevel2 extends TLcdHypsometricCrease {

  public CreaseLevel2(Rectangle aFootPrint) {
    super(aFootPrint, 2);
  }

}
