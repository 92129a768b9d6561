package com.luciad.internal.format.s101.view.gxy;

import com.luciad.gui.K;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.internal.format.s101.view.symbol.ViewBinder;
import com.luciad.util.ay;
import com.luciad.view.gxy.c.ak;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class S101IconStyleApplier extends ak implements S101StyleApplier {

  @Override
  public boolean canApplyStyle(LabelBase style) {
    return style instanceof IconStyle;
  }

  /**
   * Throws IllegalArgumentException for any style that is not an IconStyle.
   */
  @Override
  public void applyStyle(LabelBase style) {
    if ( !canApplyStyle(style) ) {
      throw new IllegalArgumentException("canApplyStyle returned false for " + style);
    }

    IconStyle iconStyle = (IconStyle) style;
    com.luciad.gui.j icon = iconStyle.getIcon();
    // The wrapper keeps ViewBinder forwarding, so paint can bind the icon to each object.
    setIcon(new S101ModelBoundIconWrapper(
        icon,
        anchorPoint(icon, iconStyle.getOffsetX(), iconStyle.getOffsetY()))
    );
    K selectionIcon = new K(icon, Color.RED, 1);
    selectionIcon.setHaloAlgorithm(ay.Vco);
    setSelectionIcon(selectionIcon);
    setUseOrientation(iconStyle.isUseOrientation());
  }

  /**
   * Binds the icon to the current object, model reference and view before each paint, because one
   * icon serves every painted object.
   */
  @Override
  public void paint(Graphics g, int mode, com.luciad.view.gxy.o context) {
    if ( getIcon() instanceof ViewBinder ) {
      ViewBinder binder = (ViewBinder) getIcon();
      com.luciad.transformation.b transformation = context.bEV();
      binder.bind( getObject(), transformation.getModelReference(), transformation.dmj() );
    }
    super.paint(g, mode, context);
  }

  /**
   * Starts from the icon's own anchor when it is a com.luciad.gui.f, otherwise from (0, 0), then
   * adds the offset. For example, anchor (8, 8) with offset (2, -3) gives (10, 5).
   */
  private static Point anchorPoint(com.luciad.gui.j icon, int offsetX, int offsetY) {
    Point p = new Point();
    if ( icon instanceof com.luciad.gui.f ) {
      com.luciad.gui.f anchoredIcon = (com.luciad.gui.f) icon;
      anchoredIcon.anchorPointSFCT(p);
    }
    p.translate(offsetX, offsetY);
    return p;
  }
}
