/*
 * Chooses color, width and dash from four flag bits of the paint mode plus bit 0x20. PRIMARY and
 * SECONDARY pick the top stroke or the stroke under it: primary is dashed 4 on, 7 off, secondary
 * is solid. QUATERNARY picks the main line and TERTIARY a one-pixel translucent line, and
 * QUATERNARY wins when both are set. CameraPathPainter and CameraPathIcon set one flag from each
 * pair, and createIcon wraps a new style in a CameraPathIcon.
 */
package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CameraPathStyle extends TLcdG2DLineStyle {

  /**
   * The four flags are bits 12 to 15 (4096, 8192, 16384, 32768), clear of the low paint-mode bits.
   */
  public final static int FLAG_PRIMARY = 0x1 << 12;
  public final static int FLAG_SECONDARY = 0x1 << 13;
  public final static int FLAG_TERTIARY = 0x1 << 14;
  public final static int FLAG_QUATERNARY = 0x1 << 15;

  public final static Color LIGHT_COLOR = new Color( 224, 224, 224 );
  public final static Color DARK_COLOR = new Color( 32, 32, 32 );
  /**
   * Alpha 160 of 255 keeps the tertiary lines partly see-through.
   */
  public final static Color LIGHT_TRANSLUCENT_COLOR = new Color( 224, 224, 224, 160 );
  public final static Color DARK_TRANSLUCENT_COLOR = new Color( 32, 32, 32, 160 );
  public final static int WIDE_WIDTH = 2;
  public final static int THICK_WIDTH = 4;
  public final static int NARROW_WIDTH = 1;
  public final static int THIN_WIDTH = 1;
  /**
   * Selection swaps light and dark and keeps every width.
   */
  public final static Color SELECTED_DARK_COLOR = DARK_COLOR;
  public final static Color SELECTED_LIGHT_COLOR = LIGHT_COLOR;
  public final static Color SELECTED_DARK_TRANSLUCENT_COLOR = DARK_TRANSLUCENT_COLOR;
  public final static Color SELECTED_LIGHT_TRANSLUCENT_COLOR = LIGHT_TRANSLUCENT_COLOR;
  public final static int SELECTED_WIDE_WIDTH = 2;
  public final static int SELECTED_THICK_WIDTH = 4;
  public final static int SELECTED_NARROW_WIDTH = 1;
  public final static int SELECTED_THIN_WIDTH = 1;

  public CameraPathStyle() {
    super();
    setColor( LIGHT_COLOR );
    setLineWidth( WIDE_WIDTH );
    setSelectionColor( SELECTED_DARK_COLOR );
    ql( 2 );
    setAntiAliasing( true );
  }

  @Override
  public void setupGraphics( Graphics aG, Object aObj, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    super.setupGraphics( aG, aObj, aPaintMode, aSymbolStyleSettings );

    // With neither PRIMARY nor SECONDARY set, this default stroke stays and the color is gray.
    BasicStroke bs = new BasicStroke();
    if ( ( aPaintMode & FLAG_PRIMARY ) != 0 ) {
      // Dash of 4 px drawn, 7 px gap, phase 0, so the secondary line shows through the gaps.
      bs = new BasicStroke( widthForState( aPaintMode ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {
          4f, 7f
      }, 0f );
    } else if ( ( aPaintMode & FLAG_SECONDARY ) != 0 ) {
      bs = new BasicStroke( widthForState( aPaintMode ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f );
    }
    aG.setColor( colorForState( aPaintMode ) );
    ( (Graphics2D) aG ).setStroke( bs );
  }

  // Bit 0x20 of the state picks the selection variant.
  public static Color colorForState( int aState ) {
    if ( ( aState & FLAG_PRIMARY ) != 0 ) {
      // Example: FLAG_PRIMARY | FLAG_TERTIARY | 0x20 gives SELECTED_DARK_TRANSLUCENT_COLOR (32,
      // 32, 32, alpha 160). PRIMARY with neither TERTIARY nor QUATERNARY gives white; SECONDARY
      // likewise gives black.
      return ( aState & FLAG_QUATERNARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_DARK_COLOR : LIGHT_COLOR ) : ( ( aState & FLAG_TERTIARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_DARK_TRANSLUCENT_COLOR : LIGHT_TRANSLUCENT_COLOR ) : Color.white );
    } else if ( ( aState & FLAG_SECONDARY ) != 0 ) {
      return ( aState & FLAG_QUATERNARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_LIGHT_COLOR : DARK_COLOR ) : ( ( aState & FLAG_TERTIARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_LIGHT_TRANSLUCENT_COLOR : DARK_TRANSLUCENT_COLOR ) : Color.black );
    } else {
      return Color.gray;
    }
  }

  /**
   * Main line: 2 px primary, 4 px secondary. Tertiary line: 1 px for both. Without TERTIARY or
   * QUATERNARY, or without PRIMARY or SECONDARY, the width is 0.
   */
  public static float widthForState( int aState ) {
    if ( ( aState & FLAG_PRIMARY ) != 0 ) {
      return ( aState & FLAG_QUATERNARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_WIDE_WIDTH : WIDE_WIDTH ) : ( ( aState & FLAG_TERTIARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_NARROW_WIDTH : NARROW_WIDTH ) : 0 );
    } else if ( ( aState & FLAG_SECONDARY ) != 0 ) {
      return ( aState & FLAG_QUATERNARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_THICK_WIDTH : THICK_WIDTH ) : ( ( aState & FLAG_TERTIARY ) != 0 ? ( ( aState & 0x20 ) != 0 ? SELECTED_THIN_WIDTH : THIN_WIDTH ) : 0 );
    } else {
      return 0;
    }
  }

  /**
   * Each call makes a new style for the icon.
   */
  public static ILcdIcon createIcon( int aWidth, int aHeight ) {
    return new CameraPathIcon( aWidth, aHeight, new CameraPathStyle() );
  }
}
