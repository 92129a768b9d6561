/*
 * Paints a tropopause label as an icon that the constructor builds once from the type, height and
 * style. On each call, buildIcon wraps that icon in a decorated icon whose colours and settings
 * depend on the selection state. dimensionSFCT and paint both go through buildIcon, so the
 * reported size matches the painted icon.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.format.bufr.style.TropopauseType;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.v;
import com.luciad.internal.format.bufrview.SigwxIcons;
import com.luciad.view.gxy.h;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Dimension;
import java.awt.Graphics;

class LabelPainter extends h {
  private ILcdIcon icon;
  private BufrStyle styleSettings;

  LabelPainter(TropopauseType aTropopauseType, Integer aHeight, final BufrStyle aStyleSettings) {
    icon = SigwxIcons.createSigwxIcon(aTropopauseType, aHeight, aStyleSettings);
    styleSettings = aStyleSettings;
  }

  public void dimensionSFCT(Graphics graphics, Object object, int labelIndex, int subLabelIndex, int state, ILcdGXYContext gxyContext, Dimension dimension) {
    final v icon = buildIcon(state);
    dimension.setSize(icon.getIconWidth(), icon.getIconHeight());
  }

  public void paint(Graphics graphics, Object object, int labelIndex, int subLabelIndex, int state, ILcdGXYContext gxyContext, int x, int y, double rotation) {
    // Paints at the origin of the given graphics; x, y and rotation are not read.
    buildIcon(state).paintIcon(null, graphics, 0, 0);
  }

  private v buildIcon(final int aState) {
    // Bit 0x20 is read as selection, the same as in HighlightRingStyle; when it is set, the
    // attention colour and the value 2 replace the selected outline colour and 0.
    final boolean selected = (aState & 0x20) != 0;
    return v.ble()
        .s(icon)
        .eG(true)
        .rS(selected ? 2 : 0)
        .rT(1)
        .ay(selected ? styleSettings.getAttentionColor() : styleSettings.getSelectedOutlineColor())
        .az(styleSettings.getSelectedBackgroundColor())
        .blg();
  }
}
