/*
 * Compiles a semicolon-separated string of two-letter pen commands, such as colour, width, moves,
 * strokes, circles, arcs and polygons, into an IconSymbol whose size and anchor come from the
 * configured center, offset, width and height. The configuration setters, registerColor and
 * setLibrary must be called before buildStyle or buildStyleAt, because compileCommands reads that
 * state. compileCommands walks the same string twice: first to find the widest pen, then to draw.
 * Coordinates are in command units and become pixels through toPixels and scaleFactor.
 */
package com.luciad.format.s52;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

class DrawCommandCompiler {

  /**
   * Codes returned by nextCommandType; any unrecognised prefix gives CMD_UNKNOWN, which neither
   * pass acts on.
   */
  private static final int CMD_UNKNOWN = 0;
  private static final int CMD_SP = 1;
  private static final int CMD_ST = 2;
  private static final int CMD_SW = 3;
  private static final int CMD_PU = 4;
  private static final int CMD_PD = 5;
  private static final int CMD_CI = 6;
  private static final int CMD_AA = 7;
  private static final int CMD_PM = 8;
  private static final int CMD_EP = 9;
  private static final int CMD_FP = 10;
  private static final int CMD_SC = 11;

  private String styleString;
  private StringTokenizer tokens;
  private StringTokenizer params;
  /**
   * Top-left corner of the pattern in command units, recomputed by each compileCommands call
   * before its drawing pass; nextX and nextY measure from it.
   */
  private int originY;
  private int originX;
  private int centerY;
  private int centerX;
  private int width, height;
  private int offsetX, offsetY;
  private int rotation;
  /**
   * Pixels per 100 command units: toPixels multiplies by 0.01 * scaleFactor, so the default 3.0
   * turns 100 units into 3 pixels.
   */
  private double scaleFactor = 3.0;
  private Hashtable namedColors = new Hashtable();
  /**
   * Must be set before building: compileCommands calls library.isAntiAliasing() on every build,
   * and SC commands look symbols up here.
   */
  private PortrayalCatalog library = null;

  public void setLibrary( PortrayalCatalog library ) {
    this.library = library;
  }

  public void setScaleFactor( double scaleFactor ) {
    this.scaleFactor = scaleFactor;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  private void tokenize( String styleString ) {
    this.styleString = styleString;
    tokens = new StringTokenizer( this.styleString, ";" );
  }

  public void setCenter( int centerX, int centerY ) {
    this.centerX = centerX;
    this.centerY = centerY;
  }

  public void setOffset( int offsetX, int offsetY ) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void setHeight( int height ) {
    this.height = height;
  }

  public void setRotation( int rotation ) {
    this.rotation = rotation;
  }

  public void setWidth( int width ) {
    this.width = width;
  }

  private boolean hasMoreTokens() {
    return tokens.hasMoreTokens();
  }

  private boolean hasMoreParams() {
    if (params != null) {
      return params.hasMoreTokens();
    }
    else {
      return false;
    }
  }

  /**
   * Takes the next command, reads its first two characters as the code and splits the rest on
   * commas into params, which replaces the previous command's parameters. For example
   * "PD100,200,300,200" yields CMD_PD with the parameters 100, 200, 300 and 200.
   */
  private int nextCommandType() {
    String command = tokens.nextToken();
    String commandType = command.substring( 0, 2 );
    params = new StringTokenizer( command.substring( 2 ), "," );

    if (commandType.equals( "SP" )) {
      return CMD_SP;
    }
    else if (commandType.equals( "ST" )) {
      return CMD_ST;
    }
    else if (commandType.equals( "SW" )) {
      return CMD_SW;
    }
    else if (commandType.equals( "PU" )) {
      return CMD_PU;
    }
    else if (commandType.equals( "PD" )) {
      return CMD_PD;
    }
    else if (commandType.equals( "CI" )) {
      return CMD_CI;
    }
    else if (commandType.equals( "AA" )) {
      return CMD_AA;
    }
    else if (commandType.equals( "PM" )) {
      return CMD_PM;
    }
    else if (commandType.equals( "EP" )) {
      return CMD_EP;
    }
    else if (commandType.equals( "FP" )) {
      return CMD_FP;
    }
    else if (commandType.equals( "SC" )) {
      return CMD_SC;
    }
    else {
      return CMD_UNKNOWN;
    }
  }

  private String nextParam() {
    return params.nextToken();
  }

  private int nextIntParam() {
    return Integer.parseInt( nextParam() );
  }

  /**
   * Shifts one raw coordinate so that the pattern origin becomes 0, then converts it to pixels;
   * with originX 0 and scale 3.0, 200 becomes 6.
   */
  private int nextX() {
    return toPixels( Integer.parseInt( params.nextToken() ) - originX );
  }

  private int nextY() {
    return toPixels( Integer.parseInt( params.nextToken() ) - originY );
  }

  /**
   * SP commands look colours up here by name, so every name they use must be registered before
   * compiling.
   */
  public void registerColor( String name, String color ) {
    namedColors.put( name, color );
  }

  /**
   * Same as buildStyle, but sets the padding on the builder before the symbol is built.
   */
  public IconSymbol buildStyleAt( String name, String commands, int padding ) {
    IconSymbolBuilder builder = compileCommands( name, commands );
    builder.setPadding( padding );
    return builder.build();
  }

  public IconSymbol buildStyle( String name, String commands ) {
    IconSymbolBuilder builder = compileCommands( name, commands );
    return builder.build();
  }

  private IconSymbolBuilder compileCommands( String name, String commands ) {
    tokenize( commands );

    int maxBoundsWidth = 0;

    // first pass: find the widest pen
    while (hasMoreTokens()) {
      // Only SW widths are read in this pass; other commands get a parameter tokenizer that is
      // left unread.
      switch (nextCommandType()) {
        case CMD_SW:
          int lineWidth = nextIntParam();
          maxBoundsWidth = Math.max( maxBoundsWidth, lineWidth );
        default:
      }
    }

    // The extent is the larger distance from the center to either edge of the box; with offsetX 0,
    // width 400 and centerX 100, right is 300 and left is 100, so maximum is 300.
    int right = Math.abs( ( width + offsetX ) - centerX );
    int left = Math.abs( centerX - offsetX );
    int maximum = Math.max( left, right );

    int top = Math.abs( ( height + offsetY ) - centerY );
    int bottom = Math.abs( centerY - offsetY );
    int maximum1 = Math.max( top, bottom );
    // The doubled extent keeps the center in the middle, and the widest pen plus one pixel,
    // converted back to units, is added as a margin.
    int patternWidth = maximum * 2 + toUnits( maxBoundsWidth - 1 + 2 );
    int patternHeight = maximum1 * 2 + toUnits( maxBoundsWidth - 1 + 2 );

    // Centering the pattern on centerX and centerY sets where every later nextX and nextY measures
    // from.
    originX = centerX - patternWidth / 2;
    originY = centerY - patternHeight / 2;

    // Re-tokenizing restarts the command stream for the drawing pass.
    tokenize( commands );

    List parts = new ArrayList();
    // Pen state carried between commands: the current colour, alpha, width and point apply to
    // whatever each later command creates.
    String color = null;
    int alpha = 0;
    int penWidth = 1, currentX = 0, currentY = 0, mode = 0;
    boolean inPath = false;
    LineStyleHolder path = null;
    CircleSymbolBuilder lastCircle = null;

    while (hasMoreTokens()) {
      switch (nextCommandType()) {
        case CMD_SP:
          // The colour name must already be registered, because its lookup result is dereferenced
          // without a check.
          String colorToken = nextParam();
          color = namedColors.get( colorToken ).toString();
          break;

        case CMD_ST:
          alpha = nextIntParam();
          break;

        case CMD_SW:
          penWidth = nextIntParam();
          break;

        case CMD_PU:
          // Each coordinate pair moves the current point; inside an open polygon it also moves the
          // polygon path.
          while (hasMoreParams()) {
            int xx = nextX();
            int yy = nextY();

            if (inPath) {
              path.moveTo( xx, yy );
            }

            currentX = xx;
            currentY = yy;
          }
          break;

        case CMD_CI:
          CircleSymbolBuilder circle = new CircleSymbolBuilder();
          circle.setScaleFactor( scaleFactor );
          // The radius is converted to pixels and the circle is placed so that the current point
          // becomes its center.
          circle.setRadius( toPixels( nextIntParam() ) );
          circle.setX( currentX - circle.getRadius() );
          circle.setY( currentY - circle.getRadius() );
          circle.setColor( color );
          circle.setWidth( penWidth );
          parts.add( circle.getCircle() );

          // A circle drawn while a polygon is open is remembered so that a later FP fills it along
          // with the polygon.
          if (inPath) {
            lastCircle = circle;
          }

          break;

        case CMD_AA:
          // Draws from the current point to the given point without moving the current point; the
          // third parameter is parsed as the miter limit.
          LineSymbolBuilder line = new LineSymbolBuilder();
          line.setScaleFactor( scaleFactor );
          line.setX( currentX );
          line.setY( currentY );
          line.setX2( nextX() );
          line.setY2( nextY() );
          line.setMiterLimit( Double.parseDouble( nextParam() ) );
          line.setColor( color );
          line.setWidth( penWidth );
          parts.add( line.getLine() );
          break;

        case CMD_PD:
          PointBuffer currentPath;

          // Outside a polygon, each PD starts a new stroke at the current point and adds it to
          // parts at once; inside one, its points extend the open polygon path.
          if (!inPath) {
            StrokeSymbolHolder currentLineStyle = new StrokeSymbolHolder();
            currentLineStyle.setScale( scaleFactor );
            currentLineStyle.setColor( color );
            currentLineStyle.setWidth( penWidth );
            currentLineStyle.moveTo( currentX, currentY );
            currentPath = currentLineStyle;
            parts.add( currentLineStyle.getSymbol() );
          } else {
            currentPath = path;
          }

          while (hasMoreParams()) {
            int x = nextX();
            int y = nextY();
            currentPath.addPoint( x, y );
            currentX = x;
            currentY = y;
          }

          // Trims only once all of this command's points have been added.
          currentPath.trimToSize();
          break;

        case CMD_PM:
          // Mode 0 opens a polygon with the current colour and width, and mode 2 closes it; other
          // values are only stored in mode.
          mode = nextIntParam();

          // Start a polygon
          if (mode == 0) {
            inPath = true;
            path = new LineStyleHolder();
            path.setScale( scaleFactor );
            path.setColor( color );
            path.setWidth( penWidth );
            path.moveTo( currentX, currentY );
          }
          // ClosePath
          else if (mode == 2) {
            inPath = false;

            if (path != null) {
              path.trimToSize();
              path.closePath();
            }

            // The polygon joins parts only when it is closed, so it comes after any circles or
            // strokes added while it was open.
            parts.add( path.getDelegate() );
          }

          break;

        case CMD_SC:
          String symbolName = nextParam();
          int symbolRotation = nextIntParam();
          // A missing name is registered in the library as an empty IconSymbol, so the reference
          // added below always has an entry under that name.
          IconSymbol currentIconSymbol = library.findLine( symbolName );

          if (currentIconSymbol == null) {
            currentIconSymbol = new IconSymbol( library.isAntiAliasing() );
            library.putLine( symbolName, currentIconSymbol );
          }

          parts.add( new SymbolReference( library, symbolName, currentX, currentY ) );
          break;

        case CMD_EP:
          // EP and FP act on the most recently opened polygon, even after it has been closed.
          path.setOutlined( true );
          break;

        case CMD_FP:
          // Fills with the alpha from the latest ST command.
          path.setAlpha( alpha );
          path.setFilled( true );

          if (lastCircle != null && lastCircle instanceof CircleSymbolBuilder) {
            lastCircle.setAlpha( alpha );
            lastCircle.setFilled( true );
          }

          break;
        default:
      }
    }

    Object[] components = new Object[parts.size()];

    for (int i = 0; i < components.length; i++) {
      components[i] = parts.get( i );
    }

    IconSymbolBuilder iconSymbol = new IconSymbolBuilder();
    iconSymbol.setAntiAliasing( library.isAntiAliasing() );
    iconSymbol.setComponents( components );
    // Rounds the size up so that the pixel icon covers the whole pattern; the anchor below is the
    // offset measured from the pattern origin.
    iconSymbol.setIconWidth( toPixelsCeil( patternWidth ) );
    iconSymbol.setIconHeight( toPixelsCeil( patternHeight ) );
    iconSymbol.setAnchorX( toPixels( offsetX - originX ) );
    iconSymbol.setAnchorY( toPixels( offsetY - originY ) );
    iconSymbol.setOffsetX( toPixels( width ) );
    iconSymbol.setOffsetY( toPixels( height ) );
    iconSymbol.setSpacing( toPixels( rotation ) );
    return iconSymbol;
  }

  /**
   * Rounds to the nearest pixel, so scale 3.0 turns 150 units (4.5) into 5.
   */
  private int toPixels( int units ) {
    return (int)Math.round( 0.01 * scaleFactor * units );
  }

  /**
   * Rounds up instead, so that sizes never shrink below the pattern.
   */
  private int toPixelsCeil( int units ) {
    return (int)Math.ceil( 0.01 * scaleFactor * units );
  }

  /**
   * Inverse of toPixels, truncated toward zero.
   */
  private int toUnits( int pixels ) {
    return (int)( pixels / ( 0.01 * scaleFactor ) );
  }

}
