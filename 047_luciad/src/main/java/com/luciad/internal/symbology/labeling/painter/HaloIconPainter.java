package com.luciad.internal.symbology.labeling.painter;

import com.luciad.gui.BlankIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.editor.IconPainterImpl;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Icon painter with a separate halo pass; the icon is only set through configure, so halo settings
 * always come with it.
 */
public class HaloIconPainter extends IconPainterImpl {

  private int haloThickness;
  private Color haloColor;

  public void configure(ILcdIcon icon, int haloThickness, Color haloColor) {
    super.setIcon(icon);
    // Checked only with assertions on; a blank icon would give a halo of nothing.
    assert !(icon instanceof BlankIcon);
    this.haloThickness = haloThickness;
    this.haloColor = haloColor;

  }

  @Override
  public void setIcon(ILcdIcon icon) {
    throw new UnsupportedOperationException("Call configure");
  }

  @Override
  public void paint(Graphics g, int locationIndex, ILcdGXYContext pContext) {
    // With this mode bit set, only the halo is painted, if any
    if ((locationIndex & 0x10000000) != 0) {
      if (haloThickness > 0) {
        setHaloEnabled(true);
        setHaloThickness(haloThickness);
        setHaloColor(haloColor);
        super.paint(g, locationIndex, pContext);
      }
    } else {
      setHaloEnabled(false);
      super.paint(g, locationIndex, pContext);
    }
  }

}
