/*
 * Draws the icon of the TLspIconStyle that TLinLabelPainterUtil.getStyle picks from a label's
 * styles into a label image. The base renderer calls three steps: a cache key, an image size and
 * the drawing. Each step returns early without output when no icon style is found.
 * computeImageSize and drawLabelImage both treat a scale factor above 1 the same way: the size
 * adds padding and the drawing offsets the icon into it.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinModulationComposite;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.List;

public class IconLabelPainter extends LabelImageRenderer {

  /**
   * Offset in scaled user units, used in drawLabelImage only when the scale factor is above 1, to
   * move the icon into the padding computeImageSize adds.
   */
  private static final int BASE_SCALE = 1;

  /**
   * Mixes the icon hash with the bits of the scale factor, as Double.hashCode does, and returns 0
   * without an icon style. For scale 1.0 the bits 0x3FF0000000000000 fold to 1072693248, so the
   * key is 31 * iconHash + 1072693248. -0.0 compares equal to 0 and also folds to 0.
   */
  @Override
  public int computeImageKey( TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor ) {
    TLspIconStyle style = TLinLabelPainterUtil.getStyle( aStyles, TLspIconStyle.class );
    if ( style == null ) {
      return 0;
    }
    ILcdIcon icon = style.getIcon();
    assert( icon != null );
    int result = icon.hashCode();
    long scaleHash = ( aScaleFactor != 0 ) ? Double.doubleToLongBits( aScaleFactor ) : 0;
    result = 31 * result + (int) ( scaleHash ^ ( scaleHash >>> 32 ) );
    return result;
  }

  /**
   * Reports the icon's own size, plus 2 in each dimension when scaled up. A 16x16 icon gives 18x18
   * at scale 2 and stays 16x16 at scale 1. Without an icon style aDimension is left as it was.
   */
  @Override
  public void computeImageSize( TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor, Dimension2D aDimension ) {
    TLspIconStyle style = TLinLabelPainterUtil.getStyle( aStyles, TLspIconStyle.class );
    if ( style == null ) {
      return;
    }
    // one pixel of padding on each side when scaled up
    int padding = ( aScaleFactor > 1 ) ? 2 : 0;
    ILcdIcon icon = style.getIcon();
    assert( icon != null );
    aDimension.setSize( icon.getIconWidth() + padding, icon.getIconHeight() + padding );
  }

  @Override
  public void drawLabelImage( TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor, Graphics2D aGraphics ) {
    TLspIconStyle style = TLinLabelPainterUtil.getStyle( aStyles, TLspIconStyle.class );
    if ( style == null ) {
      return;
    }
    ILcdIcon icon = style.getIcon();
    assert( icon != null );
    // The transform, and below the composite, are saved so the caller's Graphics2D is handed back
    // in its original state.
    AffineTransform oldTransform = aGraphics.getTransform();
    aGraphics.scale( aScaleFactor, aScaleFactor );
    if ( aScaleFactor > 1 ) {
      aGraphics.translate( BASE_SCALE, BASE_SCALE );
    }
    Color modulationColor = style.getModulationColor();
    // Modulating by opaque white is skipped, so the icon is then painted with the existing
    // composite.
    boolean useModulationColor = !( isWhite( modulationColor ) );
    Composite oldComposite = aGraphics.getComposite();
    if ( useModulationColor ) {
      aGraphics.setComposite( new TLinModulationComposite( modulationColor ) );
    }
    icon.paintIcon( null, aGraphics, 0, 0 );
    if ( useModulationColor ) {
      aGraphics.setComposite( oldComposite );
    }
    aGraphics.setTransform( oldTransform );
  }

  private static boolean isWhite( Color aColor ) {
    return aColor.getRed() == 255 && aColor.getGreen() == 255 && aColor.getBlue() == 255 && aColor.getAlpha() == 255;
  }
}
