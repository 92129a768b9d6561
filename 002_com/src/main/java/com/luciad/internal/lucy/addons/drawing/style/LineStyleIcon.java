/*
 * Icon that previews an SLD line style as an 80 by 16 horizontal stroke. On the first paint it
 * runs the style once through a painter factory whose painters only record the Graphics2D stroke
 * into the stroke field. Every later paint reuses that stroke with the given colour.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.view.gxy.SldPainterProvider;
import com.luciad.ogc.sld.view.gxy.SldPainterProviderFactory;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.view.gxy.BasicGXYContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineStyleIcon implements ILcdIcon {
  private static final int ICON_WIDTH = 80;
  private static final int ICON_HEIGHT = 16;

  /**
   * Package-private so StrokeCapturePainter can set it; it stays null until the first paintIcon.
   */
  Stroke stroke;
  private StyledLayerDescriptor style;
  private final Color color;
  /**
   * The line spans x 5 to 75 at y 8, centred in the 16-pixel height with a 5-pixel margin on each
   * side.
   */
  private int[] polylineXs = new int[]{5, ICON_WIDTH - 5};
  private int[] polylineYs = new int[]{8, 8};

  public LineStyleIcon( StyledLayerDescriptor aStyle, Color aColor) {
    style = aStyle;
    color = aColor;
    if ( style == null  ) {
      throw new IllegalArgumentException( "Cannot have null style." );
    }
  }

  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    if ( stroke == null ) {
      paintStyle( aGraphics );
    }
    if ( aGraphics instanceof Graphics2D ) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setStroke( stroke );
      g2d.setColor( color );
      // Translating to (aX, aY) and back draws at the requested spot while restoring the caller's
      // origin.
      g2d.translate( aX, aY );
      g2d.drawPolyline( polylineXs, polylineYs, 2 );
      g2d.translate( -aX, -aY );
    }
  }

  public int getIconWidth() {
    return ICON_WIDTH;
  }

  public int getIconHeight() {
    return ICON_HEIGHT;
  }

  public Object clone() {
    // The captured stroke isn't carried over, so the copy records its own on its first paint.
    return new LineStyleIcon( style, color );
  }

  /**
   * Lets the style paint once, so that the stroke it sets up gets recorded.
   */
  protected void paintStyle( Graphics aGraphics ) {
    if ( style == null ) return;

    SldPainterProvider styleRenderer = createStyleRenderer()
        .createPainterProvider( style, DrawingStyles.createPainterContext( null ) );

    styleRenderer.getPainter( 0 ).setObject( new Polyline2D() );
    styleRenderer.getPainter( 0 ).paint( aGraphics, ICON_HEIGHT, new BasicGXYContext() );
  }

  protected SldPainterProviderFactory createStyleRenderer() {
    SldPainterProviderFactory styleRenderer = new SldPainterProviderFactory();
    styleRenderer.setSymbolizerPainterFactory( new StyleIconRenderer(this) );
    return styleRenderer;
  }

}
