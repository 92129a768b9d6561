/*
 * Sizes and paints the strip under a vertical view's profile where each profile point can show an
 * icon and a label. Subclasses supply everything per point index: icon, whether it is labeled,
 * label text, font, color, background and rotation. getHeight scans every model point and sums
 * half the tallest icon with the tallest label. paintOnXAxis centers each icon on its x position
 * across the top edge of the bounds, then draws the label below it, optionally rotated and on a
 * filled background.
 */
package com.luciad.view.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * <p/>
 * Base implementation of <code>ILcdVVXAxisRenderer</code> for rendering icons and labels on the
 * X-axis using J2D graphics.
 */
public abstract class ALcdVVXAxisRendererJ2D implements ILcdVVXAxisRenderer {

  /**
   * Static, so the logger replaced by the trace setters is the one every instance reads.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdVVXAxisRendererJ2D.class.getName() );

  /**
   * Sets all trace options for the class.
   *
   * @param setClassTraceOn if true, the trace is set on.
   */
  public static void setClassTraceOn( boolean setClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, setClassTraceOn );
  }

  public void setTraceOn( boolean setTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, setTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public int getHeight( Graphics aGraphics, TLcdVVJPanel aVV ) {
    // Icons count only half their height because paintOnXAxis centers them on the top edge of the
    // bounds. For example, a tallest icon of 16 and a tallest label of 30 give 8 + 30 = 38.
    int icon_height = 0;
    int label_height = 0;
    int point_count = aVV.getVVModel().getPointCount();
    ILcdIcon icon;
    for ( int index = 0; index < point_count; index++ ) {
      icon = getXAxisIcon( index );
      if ( icon != null ) {
        icon_height = Math.max( icon_height, icon.getIconHeight() );
      }
      label_height = Math.max( label_height, getLabelHeight( index, aGraphics ) );

    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "icon_height [" + icon_height + "]" );
      sLogger.trace( "label_height [" + label_height + "]" );
    }
    return icon_height / 2 + label_height;
  }

  /**
   * <p/>
   * Paints X-axis labels.
   */
  @Override
  public void paintOnXAxis( int[] aXLabelPositionArray, int aStartPointIndex, int aLength, Rectangle aBounds, Graphics aGraphics, TLcdVVJPanel aVV ) {
    // Array entry index holds the x of point index + aStartPointIndex, so the array needs at least
    // aLength entries.
    for ( int index = 0; index < aLength; index++ ) {
      ILcdIcon icon = getXAxisIcon( index + aStartPointIndex );
      int half_icon_height = 0;

      if ( icon != null ) {
        half_icon_height = icon.getIconHeight() / 2;
        int half_icon_width = icon.getIconWidth() / 2;
        // Centered horizontally on the position and vertically on the top of the bounds.
        icon.paintIcon( null, aGraphics, aXLabelPositionArray[index] - half_icon_width, ( int ) aBounds.getY() - half_icon_height );
      }
      String str;
      if ( isLabeled( index + aStartPointIndex ) && ( str = getXAxisLabel( index + aStartPointIndex ) ) != null ) {
        Graphics2D grap_2D = ( Graphics2D ) aGraphics;
        double rot_rad = Math.toRadians( getXAxisLabelRotationDegrees( index + aStartPointIndex ) );
        Font font = getXAxisLabelFont( index + aStartPointIndex );
        Color back_color = getXAxisLabelBackground( index + aStartPointIndex );
        grap_2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        grap_2D.setFont( font );
        int font_height = grap_2D.getFontMetrics().getHeight();

        Color font_color = getXAxisLabelColor( index + aStartPointIndex );
        TextLayout text_layout = new TextLayout( str, font, grap_2D.getFontRenderContext() );
        Rectangle2D str_bounds = text_layout.getBounds();
        // Rotates about the label's baseline start, the same point later passed to
        // text_layout.draw, so the label turns around its anchor.
        if ( rot_rad != 0 ) {
          float rot_x = ( float ) aXLabelPositionArray[index];
          float rot_y = ( float ) aBounds.getY() + half_icon_height + font_height;
          grap_2D.rotate( rot_rad, rot_x, rot_y );
        }

        // The background is filled inside the rotated frame, so it turns with the text; it starts
        // 1 pixel left of the text and is 4 pixels wider and 3 taller than the text bounds.
        if ( back_color != null ) {
          grap_2D.setColor( back_color );
          grap_2D.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY );
          grap_2D.fillRect( aXLabelPositionArray[index] - 1, ( int ) ( aBounds.getY() + half_icon_height + str_bounds.getHeight() - 3.0 ),
                            ( int ) str_bounds.getWidth() + 4, ( int ) str_bounds.getHeight() + 3 );
        }

        grap_2D.setFont( font );
        grap_2D.setColor( font_color );
        text_layout.draw( grap_2D, aXLabelPositionArray[index], ( int ) aBounds.getY() + half_icon_height + font_height );
        // Rotates back about the same point so that later icons and labels are not rotated; the
        // font, color and rendering hints stay set on the graphics.
        if ( rot_rad != 0 ) {
          float rot_x = ( float ) aXLabelPositionArray[index];
          float rot_y = ( float ) aBounds.getY() + half_icon_height + font_height;
          grap_2D.rotate( -rot_rad, rot_x, rot_y );
        }
      }
    }

  }

  private int getLabelHeight( int aPointIndex, Graphics aGraphics ) {
    String str;
    if ( isLabeled( aPointIndex ) && ( str = getXAxisLabel( aPointIndex ) ) != null ) {
      Graphics2D graph_2d = ( Graphics2D ) aGraphics;
      double rot_rad = Math.toRadians( getXAxisLabelRotationDegrees( aPointIndex ) );
      Font font = getXAxisLabelFont( aPointIndex );

      // A rotated label uses a font derived with that rotation, so the layout bounds measure the
      // turned text instead of the horizontal text.
      if ( rot_rad != 0 ) {
        font = rotateFont( font, rot_rad, 1.0, 1.0 );
      }
      graph_2d.setFont( font );
      TextLayout txt_layout = new TextLayout( str, font, graph_2d.getFontRenderContext() );

      txt_layout.getBlackBoxBounds( 1, 1 ).getBounds();
      double txt_layout_height = txt_layout.getBounds().getHeight();
      int font_metrics_height = graph_2d.getFontMetrics().getHeight();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "txt_layout_height [" + txt_layout_height + "]" );
        sLogger.trace( "font_metrics_height [" + font_metrics_height + "]" );
      }
      // Layout bounds height plus font metrics height, truncated to int; getHeight takes the
      // largest of these values.
      double height = txt_layout_height + font_metrics_height;
      return ( int ) height;
    } else {
      return 0;
    }
  }

  public abstract Color getXAxisLabelBackground( int aIndex );

  public abstract ILcdIcon getXAxisIcon( int aIndex );

  public abstract boolean isLabeled( int aIndex );

  public abstract String getXAxisLabel( int aIndex );

  public abstract double getXAxisLabelRotationDegrees( int aLocation );

  public abstract Font getXAxisLabelFont( int aIndex );

  public abstract Color getXAxisLabelColor( int aIndex );

  /**
   * Derives a font whose glyphs are rotated by aRotAngle radians and then scaled; with the scales
   * of 1 and 1 that getLabelHeight passes, only the rotation applies.
   */
  private static Font rotateFont( Font aFont, double aRotAngle, double aXScale, double aYScale ) {
    AffineTransform transform = java.awt.geom.AffineTransform.getRotateInstance( aRotAngle );
    transform.concatenate( java.awt.geom.AffineTransform.getScaleInstance( aXScale, aYScale ) );
    return aFont.deriveFont( transform );
  }
}
