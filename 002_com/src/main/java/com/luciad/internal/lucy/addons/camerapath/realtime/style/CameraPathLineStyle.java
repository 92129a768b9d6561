package com.luciad.internal.lucy.addons.camerapath.realtime.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.SymbolStyleSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Definition of the style for a camera path.
 */
public class CameraPathLineStyle extends LineStyle {

  /**
   * Paint state flag for the first state.
   */
  public static final int FLAG_FIRST_STATE = 0x1000;

  /**
   * Paint state flag for the second state.
   */
  public static final int FLAG_SECOND_STATE = 0x2000;

  /**
   * The default color for the first state.
   */
  public static final Color PRIMARY_COLOR = Color.green;

  /**
   * The default color for the second state.
   */
  public static final Color SECONDARY_COLOR = Color.darkGray;
  /**
   * Widths in pixels. The primary width is narrower so that a first-state line drawn over a
   * second-state line leaves a border visible.
   */
  public static final int PRIMARY_WIDTH = 2;
  public static final int SECONDARY_WIDTH = 4;

  /**
   * The default color for the selected first state.
   */
  public static final Color SELECTED_PRIMARY_COLOR = Color.red;

  /**
   * The default color for the selected second state.
   */
  public static final Color SELECTED_SECONDARY_COLOR = Color.lightGray;
  public static final int SELECTED_PRIMARY_WIDTH = 2;
  public static final int SELECTED_SECONDARY_WIDTH = 4;

  public CameraPathLineStyle() {
    setColor( PRIMARY_COLOR );
    setLineWidth( 2.0 );
    setSelectionColor( SELECTED_PRIMARY_COLOR );
    setSelectionLineWidth( 2.0 );
    setAntiAliasing( true );
  }

  /**
   * Calls super first and then replaces its color and stroke. The output must be a Graphics2D, or
   * the cast throws ClassCastException.
   */
  @Override
  public void setupGraphics( Graphics aOutput, Object aObject, int aPaintState, SymbolStyleSettings aSettings ) {
    super.setupGraphics( aOutput, aObject, aPaintState, aSettings );
    Stroke newStroke = new BasicStroke();

    // The first-state flag wins if both flags are set. With neither flag set, a default
    // BasicStroke is used, not widthFor's 0.
    if ( ( aPaintState & FLAG_FIRST_STATE ) != 0 ) {
      newStroke = new BasicStroke( widthFor( aPaintState ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f );
    }
    else if ( ( aPaintState & FLAG_SECOND_STATE ) != 0 ) {
      newStroke = new BasicStroke( widthFor( aPaintState ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f );
    }
    aOutput.setColor( colorFor( aPaintState ) );
    ( (Graphics2D) aOutput ).setStroke( newStroke );
  }

  // 0x20 marks the selected paint state
  public static Color colorFor( int fState ) {
    // Example: 0x1020 gives SELECTED_PRIMARY_COLOR, 0x2000 gives SECONDARY_COLOR, and 0x0020 alone
    // gives gray.
    if ( ( fState & FLAG_FIRST_STATE ) != 0 ) {
      return ( fState & 0x20 ) != 0 ? SELECTED_PRIMARY_COLOR : PRIMARY_COLOR;
    }
    else if ( ( fState & FLAG_SECOND_STATE ) != 0 ) {
      return ( fState & 0x20 ) != 0 ? SELECTED_SECONDARY_COLOR : SECONDARY_COLOR;
    }
    return Color.gray;
  }

  /**
   * Uses the same flag precedence as colorFor. It returns 0 when neither state flag is set.
   */
  public static float widthFor( int fState ) {
    if ( ( fState & FLAG_FIRST_STATE ) != 0 ) {
      return ( fState & 0x20 ) != 0 ? SELECTED_PRIMARY_WIDTH : PRIMARY_WIDTH;
    }
    else if ( ( fState & FLAG_SECOND_STATE ) != 0 ) {
      return ( fState & 0x20 ) != 0 ? SELECTED_SECONDARY_WIDTH : SECONDARY_WIDTH;
    }
    return 0;
  }


  /**
   * Creates a camera icon of the given size.
   *
   * @param aWidth  the width of the camera icon.
   * @param aHeight the height of the camera icon.
   * @return the camera icon
   */
  public static ILcdIcon createIcon( int aWidth, int aHeight ) {
    return new CameraIcon( aWidth, aHeight, new CameraPathLineStyle() );
  }
}
