package com.luciad.internal.gui;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdHaloIcon;

import java.awt.Color;
import java.awt.Point;

/**
 * An extension of the {@link com.luciad.gui.TLcdHaloIcon HaloIcon} that also implements the {@link com.luciad.gui.ILcdAnchoredIcon AnchoredIcon} interface.
 *
 * @see com.luciad.gui.ILcdAnchoredIcon
 * @see com.luciad.gui.TLcdHaloIcon
 */
public class TLinAnchoredHaloIcon extends TLcdHaloIcon implements ILcdAnchoredIcon {

  /**
   * Typed as the anchored interface so anchorPointSFCT can ask the wrapped icon for its anchor.
   */
  private final ILcdAnchoredIcon anchoredIcon;

  public TLinAnchoredHaloIcon(ILcdAnchoredIcon aIcon) {
    super (aIcon);
    this.anchoredIcon = aIcon;
  }

  /**
   * Creates a new <code>TLinAnchoredHaloIcon</code>.
   *
   * @param aIcon The <code>ILcdAnchoredIcon</code> to wrap.
   * @param aHaloColor The color of the halo.
   * @param aHaloThickness The thickness of the halo.
   */
  public TLinAnchoredHaloIcon(ILcdAnchoredIcon aIcon, Color aHaloColor, int aHaloThickness) {
    super (aIcon, aHaloColor, aHaloThickness);
    this.anchoredIcon = aIcon;
  }

  // implementation of the ILcdAnchoredIcon interface
  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    this.anchoredIcon.anchorPointSFCT(aPointSFCT);
    // With the halo enabled, the wrapped anchor shifts by the halo thickness on both axes. For
    // example, anchor (5,8) with thickness 2 gives (7,10); with the halo disabled the anchor is
    // unchanged.
    aPointSFCT.x += this.isHaloEnabled() ? this.getHaloThickness() : 0;
    aPointSFCT.y += this.isHaloEnabled() ? this.getHaloThickness() : 0;
  }
}
