/*
 * Icon painter for GXY views, set up from an IconStyle through the S101StyleApplier contract.
 * applyStyle wraps the style's icon in an anchored S101ModelBoundIconWrapper, adds a red halo copy
 * as the selection icon and copies the orientation flag. Before each paint, an icon that is a
 * ViewBinder is bound to the painted object and to the context's model and world references, and
 * then the normal icon painting runs.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.internal.format.s101.view.symbol.ViewBinder;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class S101IconStyleApplier extends TLcdGXYIconPainter implements S101StyleApplier {

  @Override
  public boolean canApplyStyle(LabelBase style) {
    return style instanceof IconStyle;
  }

  @Override
  public void applyStyle(LabelBase style) {
    // Precondition: callers check canApplyStyle first; any other LabelBase subtype is rejected
    // here.
    if ( !canApplyStyle(style) ) {
      throw new IllegalArgumentException("canApplyStyle returned false for " + style);
    }

    IconStyle iconStyle = (IconStyle) style;
    ILcdIcon icon = iconStyle.getIcon();
    setIcon(new S101ModelBoundIconWrapper(
        icon,
        anchorPoint(icon, iconStyle.getOffsetX(), iconStyle.getOffsetY()))
    );
    // The halo is built from the raw icon, not from the anchored wrapper.
    TLcdHaloIcon selectionIcon = new TLcdHaloIcon(icon, Color.RED, 1);
    selectionIcon.setHaloAlgorithm(TLcdHaloAlgorithm.SHIFTING);
    setSelectionIcon(selectionIcon);
    setUseOrientation(iconStyle.isUseOrientation());
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext context) {
    // After applyStyle the icon is the wrapper, which is a ViewBinder and forwards bind to the
    // wrapped icon when that icon is one too.
    if ( getIcon() instanceof ViewBinder ) {
      ViewBinder binder = (ViewBinder) getIcon();
      ILcdModelXYWorldTransformation transformation = context.getModelXYWorldTransformation();
      binder.bind( getObject(), transformation.getModelReference(), transformation.getXYWorldReference() );
    }
    // Binding has to come before super.paint so that the icon is drawn with the current object and
    // references.
    super.paint(g, mode, context);
  }

  /**
   * Starts from the icon's own anchor when it is anchored, otherwise from (0, 0), then
   * adds the offset. For example, anchor (8, 8) with offset (2, -3) gives (10, 5).
   */
  private static Point anchorPoint(ILcdIcon icon, int offsetX, int offsetY) {
    Point p = new Point();
    if ( icon instanceof ILcdAnchoredIcon ) {
      ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icon;
      anchoredIcon.anchorPointSFCT(p);
    }
    p.translate(offsetX, offsetY);
    return p;
  }
}
