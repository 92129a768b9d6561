/*
 * Hypsometric crease that passes its footprint rectangle to TLcdHypsometricCrease with level 1.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.tea.hypsometry.TLcdHypsometricCrease;

import java.awt.Rectangle;

/**
 * Hypsometric crease using level 1.
 */
public class CreaseLevel1 extends TLcdHypsometricCrease {

  public CreaseLevel1(Rectangle aFootPrint) {
    super(aFootPrint, 1);
  }

}
