package com.luciad.view.gxy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Line style builder.
 */
public class TLcdStrokeLineStyleBuilder {

  /**
   * Line cap enumeration.
   */
  public enum Cap {BUTT, ROUND, SQUARE}

  /**
   * Line join enumeration.
   */
  public enum Join {MITER, ROUND, BEVEL}

  /**
   * Only these five values are ever assigned to lineStyleType, so the IllegalStateException in
   * createStroke cannot be reached through the public methods.
   */
  private static final int SOLID = 0;
  private static final int DOTTED = 1;
  private static final int DOTTED_SPACED = 2;
  private static final int DASHED = 3;
  private static final int DASHED_SPACED = 4;

  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private boolean antiAliasing = false;
  private int lineStyleType = SOLID;

  /**
   * All settings are read only when build is called. The order of calls therefore doesn't matter,
   * except that the last line style call wins.
   */
  private float lineWidth = 1;
  private float dashLength = 4;
  private float spaceLength = 4;
  private Cap cap = Cap.BUTT;
  private Join join = Join.MITER;

  /**
   * Creates a line style builder.
   */
  public TLcdStrokeLineStyleBuilder() {
  }

  /**
   * Return a new line style.
   *
   * @return a new line style.
   */
  public TLcdStrokeLineStyle build() {
    // The normal and selection strokes come from the same settings. A built style's selected line
    // differs only by color until setSelectionStroke is called.
    TLcdStrokeLineStyle result = new TLcdStrokeLineStyle();
    result.setColor( color );
    result.setSelectionColor( selectionColor );
    result.setAntiAliasing( antiAliasing );
    result.setStroke( createStroke() );
    result.setSelectionStroke( createStroke() );
    return result;
  }

  /**
   * Each dash array alternates on and off lengths, starting at phase 0; 10f is BasicStroke's
   * standard miter limit. Example: width 2 dotted gives {2, 2}, and dashedLineStyle(6, 3) gives
   * {6, 3}. ROUND or SQUARE caps extend each dash by half the width at both ends. Width 3 dotted
   * with SQUARE caps thus draws 6-long dashes with no visible gap. Width 0 in the dotted style
   * makes every dash length 0, which BasicStroke rejects with IllegalArgumentException, as it does
   * a negative width.
   */
  private Stroke createStroke() {
    if ( lineStyleType == SOLID ) {
      return new BasicStroke( lineWidth, toBasicStrokeCap( cap ), toBasicStrokeJoin( join ) );
    }
    else if ( lineStyleType == DOTTED ) {
      return new BasicStroke( lineWidth, toBasicStrokeCap( cap ), toBasicStrokeJoin( join ), 10f, new float[]{lineWidth, lineWidth}, 0 );
    }
    else if ( lineStyleType == DOTTED_SPACED ) {
      return new BasicStroke( lineWidth, toBasicStrokeCap( cap ), toBasicStrokeJoin( join ), 10f, new float[]{lineWidth, spaceLength}, 0 );
    }
    else if ( lineStyleType == DASHED ) {
      return new BasicStroke( lineWidth, toBasicStrokeCap( cap ), toBasicStrokeJoin( join ), 10f, new float[]{dashLength, dashLength}, 0 );
    }
    else if ( lineStyleType == DASHED_SPACED ) {
      return new BasicStroke( lineWidth, toBasicStrokeCap( cap ), toBasicStrokeJoin( join ), 10f, new float[]{dashLength, spaceLength}, 0 );
    }
    throw new IllegalStateException( "Illegal stroke type" );
  }

  private int toBasicStrokeCap( Cap aCap ) {
    switch ( aCap ) {
    case BUTT:
      return BasicStroke.CAP_BUTT;
    case ROUND:
      return BasicStroke.CAP_ROUND;
    case SQUARE:
      return BasicStroke.CAP_SQUARE;
    }
    // Reached only for a Cap constant that has no case; a null cap throws NullPointerException at
    // the switch instead.
    return BasicStroke.CAP_BUTT;
  }

  private int toBasicStrokeJoin( Join aJoin ) {
    switch ( aJoin ) {
    case MITER:
      return BasicStroke.JOIN_MITER;
    case ROUND:
      return BasicStroke.JOIN_ROUND;
    case BEVEL:
      return BasicStroke.JOIN_BEVEL;
    }
    // Reached only for a Join constant that has no case; a null join throws NullPointerException
    // at the switch.
    return BasicStroke.JOIN_MITER;
  }

  /**
   * Sets the color of the line.
   *
   * @param aColor the color for the line.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder color( Color aColor ) {
    this.color = aColor;
    return this;
  }

  /**
   * Sets the selection color of the line.
   *
   * @param aColor the selection color for the line.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder selectionColor( Color aColor ) {
    this.selectionColor = aColor;
    return this;
  }

  /**
   * Sets the anti-aliasing value.
   *
   * @param aAntiAliasing true to use anti-aliasing.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder antiAliasing( boolean aAntiAliasing ) {
    this.antiAliasing = aAntiAliasing;
    return this;
  }

  /**
   * Sets the line width.
   *
   * @param aLineWidth the line width.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder lineWidth( float aLineWidth ) {
    this.lineWidth = aLineWidth;
    return this;
  }

  /**
   * Sets the line cap.
   *
   * @param aCap the line cap.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder cap( Cap aCap ) {
    this.cap = aCap;
    return this;
  }

  /**
   * Sets the join.
   *
   * @param aJoin the join.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder join( Join aJoin ) {
    this.join = aJoin;
    return this;
  }

  /**
   * Sets the line style to solid.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder solidLineStyle() {
    this.lineStyleType = SOLID;
    return this;
  }

  /**
   * Sets the line style to dotted.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder dottedLineStyle() {
    this.lineStyleType = DOTTED;
    return this;
  }

  /**
   * Sets the line style to dotted spaced.
   *
   * @param aSpaceLength the space length between two dots.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder dottedLineStyle( float aSpaceLength ) {
    this.lineStyleType = DOTTED_SPACED;
    this.spaceLength = aSpaceLength;
    return this;
  }

  /**
   * Sets the line style to dashed.
   * This sets the length of the dashes and the spaces between them to 4.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder dashedLineStyle() {
    this.lineStyleType = DASHED;
    this.dashLength = 4f;
    return this;
  }

  /**
   * Sets the line style to dashed.
   * This sets the length of the dashes and the spaces between them to the given value.
   *
   * @param aDashLength The length of the dash and space.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder dashedLineStyle( float aDashLength ) {
    // Leaves spaceLength untouched; the dashed style uses dashLength for both the dash and the
    // gap.
    this.lineStyleType = DASHED;
    this.dashLength = aDashLength;
    return this;
  }

  /**
   * Sets the line style to dashed spaced.
   *
   * @param aDashLength  the length of the dash.
   * @param aSpaceLength the length of the space.
   *
   * @return this line style builder.
   */
  public TLcdStrokeLineStyleBuilder dashedLineStyle( float aDashLength, float aSpaceLength ) {
    this.lineStyleType = DASHED_SPACED;
    this.dashLength = aDashLength;
    this.spaceLength = aSpaceLength;
    return this;
  }
}
