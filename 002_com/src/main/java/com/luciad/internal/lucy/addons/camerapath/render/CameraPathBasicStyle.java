/*
 * Picks a line's color and stroke from bits of the paint mode. setupGraphics lets the parent style
 * prepare the graphics first, then overrides color and stroke with the results of colorForState
 * and widthForState. FLAG_PRIMARY wins over FLAG_SECONDARY when both are set.
 * CameraPathPointPainter draws once with each flag, secondary first, so a 4 px light line lies
 * under a 2 px dark one.
 */
package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CameraPathBasicStyle extends TLcdG2DLineStyle {

  /**
   * Bits 12 and 13 sit above the low paint-mode bits (1, 2, 4, 0x20 and so on) that painters also
   * set, so both fit in one int.
   */
  public final static int FLAG_PRIMARY = 0x1 << 12;
  public final static int FLAG_SECONDARY = 0x1 << 13;

  public final static Color DARK_COLOR = Color.darkGray;
  public final static Color LIGHT_COLOR = Color.lightGray;
  public final static int WIDE_WIDTH = 2;
  public final static int THICK_WIDTH = 4;
  /**
   * Selection swaps light and dark but keeps the widths: a selected primary line is light gray,
   * and a selected secondary line is dark gray.
   */
  public final static Color SELECTED_LIGHT_COLOR = LIGHT_COLOR;
  public final static Color SELECTED_DARK_COLOR = DARK_COLOR;
  public final static int SELECTED_WIDE_WIDTH = 2;
  public final static int SELECTED_THICK_WIDTH = 4;

  public CameraPathBasicStyle() {
    super();
    setColor( DARK_COLOR );
    setLineWidth( WIDE_WIDTH );
    setSelectionColor( SELECTED_LIGHT_COLOR );
    ql( 2 );
    setAntiAliasing( true );
  }

  @Override
  public void setupGraphics( Graphics aG, Object aObj, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    super.setupGraphics( aG, aObj, aPaintMode, aSymbolStyleSettings );

    // With neither flag set, this default stroke stays and the color falls to gray.
    BasicStroke bs = new BasicStroke();
    if ( ( aPaintMode & FLAG_PRIMARY ) != 0 ) {
      bs = new BasicStroke( widthForState( aPaintMode ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f );
    } else if ( ( aPaintMode & FLAG_SECONDARY ) != 0 ) {
      bs = new BasicStroke( widthForState( aPaintMode ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f );
    }
    aG.setColor( colorForState( aPaintMode ) );
    ( (Graphics2D) aG ).setStroke( bs );
  }

  // Bit 0x20 of the state picks the selection variant.
  public static Color colorForState( int aState ) {
    // Example: FLAG_PRIMARY | 0x20 gives SELECTED_LIGHT_COLOR, while FLAG_PRIMARY alone gives
    // DARK_COLOR.
    if ( ( aState & FLAG_PRIMARY ) != 0 ) {
      return ( aState & 0x20 ) != 0 ? SELECTED_LIGHT_COLOR : DARK_COLOR;
    } else if ( ( aState & FLAG_SECONDARY ) != 0 ) {
      return ( aState & 0x20 ) != 0 ? SELECTED_DARK_COLOR : LIGHT_COLOR;
    } else {
      return Color.gray;
    }
  }

  /**
   * Primary gives 2, secondary gives 4, and neither gives 0.
   */
  public static float widthForState( int aState ) {
    if ( ( aState & FLAG_PRIMARY ) != 0 ) {
      return ( aState & 0x20 ) != 0 ? SELECTED_WIDE_WIDTH : WIDE_WIDTH;
    } else if ( ( aState & FLAG_SECONDARY ) != 0 ) {
      return ( aState & 0x20 ) != 0 ? SELECTED_THICK_WIDTH : THICK_WIDTH;
    } else {
      return 0;
    }
  }
}
