package com.luciad.gui;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.TLcdNoBoundsException;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints the icon of a <code>HaloIcon</code> with a halo around it.
 */
class HaloRenderer extends ALinHaloUtil {

  final HaloIcon owner;

  HaloRenderer(HaloIcon haloIcon) {
    // owner is assigned before super(), so it is already set while the superclass constructor
    // runs.
    owner = haloIcon;
    super();
  }

  /**
   * Constructs a new instance by copying the given instance.
   * @param haloIcon the new halo icon.
   * @param haloRenderer the halo renderer to be copied.
   */
  public HaloRenderer(HaloIcon haloIcon, HaloRenderer haloRenderer) {
    owner = haloIcon;
    super(haloRenderer);
  }

  @Override
  protected boolean paint(Object object, Graphics g) {
    // The icon is drawn inset by the halo thickness within the translated graphics.
    // owner.component is only non-null during HaloIcon.paintIcon.
    owner.icon.paintIcon(owner.component, g, getHaloThickness(), getHaloThickness());
    return true;
  }

  @Override
  protected double boundsSFCT(Object object, Graphics g, Rectangle contentBounds) throws TLcdNoBoundsException {
    // The bounds cover the whole icon including the halo.
    contentBounds.setBounds(0, 0, owner.getIconWidth(), owner.getIconHeight());
    return 0.0;
  }
}
