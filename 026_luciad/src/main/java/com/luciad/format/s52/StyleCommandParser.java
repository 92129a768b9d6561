/*
 * Parses a semicolon-separated list of instructions of the form XX(params) into SymbolData: text
 * labels, icons, line styles, area colours and patterns, and layer assignments. parseStyle copies
 * the configured offsets, display flag and priority into a SymbolDataBuilder, then reads one
 * instruction at a time, and each case reads its parameters in a fixed order through nextParam.
 * The symbol library, attribute dictionary and scale factor must be set beforehand;
 * setSymbolLibrary keeps the library only when it is a PortrayalCatalog.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.CodeTable;
import com.luciad.gui.JRenderable;
import com.luciad.internal.format.s52.DashStrokes;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

class StyleCommandParser {
  /**
   * Command kinds returned by nextCommandType; CMD_NONE matches no case in parseStyle, so unknown
   * instructions are skipped.
   */
  private static final int CMD_NONE = 0;
  private static final int TYPE_TEXT = 1;
  private static final int TYPE_TEXT_EXTENT = 2;
  private static final int TYPE_SYMBOL = 3;
  private static final int TYPE_LINE_STYLE = 4;
  private static final int TYPE_LINE_COMPLEX = 5;
  private static final int TYPE_AREA_COLOR = 6;
  private static final int TYPE_AREA_PATTERN = 7;
  private static final int TYPE_CUSTOM_SYMBOL = 8;

  private String styleString;
  private Enumeration<Object> tokens;
  private Enumeration<Object> params;
  private int offsetX;
  private int offsetY;
  private boolean displayFlag;
  private int priority;
  private PortrayalCatalog symbolLibrary;
  private CodeTable attributeDictionary;
  private double scaleFactor;

  public void setScaleFactor( double scaleFactor ) {
    this.scaleFactor = scaleFactor;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setAttributeDictionary( CodeTable attributeDictionary ) {
    this.attributeDictionary = attributeDictionary;
  }

  /**
   * Any other SymbolContext is ignored and leaves the previous library, or null, in place.
   */
  public void setSymbolLibrary( SymbolContext symbolLibrary ) {
    if (symbolLibrary instanceof PortrayalCatalog) {
      this.symbolLibrary = (PortrayalCatalog)symbolLibrary;
    }
  }

  public void setOffsetX( int offsetX ) {
    this.offsetX = offsetX;
  }

  public void setOffsetY( int offsetY ) {
    this.offsetY = offsetY;
  }

  public void setDisplayFlag( boolean displayFlag ) {
    this.displayFlag = displayFlag;
  }

  public void setPriority( int priority ) {
    this.priority = priority;
  }

  private void tokenize( String styleString ) {
    this.styleString = styleString;
    tokens = new StringTokenizer( this.styleString, ";" );
  }

  private boolean hasMoreTokens() {
    return tokens.hasMoreElements();
  }

  private int nextCommandType() {
    // Expects a two-letter code, an opening parenthesis and a closing parenthesis: the parameters
    // are the text from index 3 up to the last character. The split regex breaks only on commas
    // followed by an even number of quotes, so TX('a,b',1) gives 'a,b' and 1.
    String command = (String)tokens.nextElement();
    String commandType = command.substring( 0, 2 );
    // split on commas that are not inside quotes
    params = Collections.enumeration( Arrays.asList( command.substring( 3, command.length() - 1 ).split( ",(?=([^']*'[^']*')*[^']*$)" ) ) );
    return commandType.equals( "TX" ) ? TYPE_TEXT :
           commandType.equals( "TE" ) ? TYPE_TEXT_EXTENT :
           commandType.equals( "SY" ) ? TYPE_SYMBOL :
           commandType.equals( "LS" ) ? TYPE_LINE_STYLE :
           commandType.equals( "LC" ) ? TYPE_LINE_COMPLEX :
           commandType.equals( "AC" ) ? TYPE_AREA_COLOR :
           commandType.equals( "AP" ) ? TYPE_AREA_PATTERN :
           commandType.equals( "CS" ) ? TYPE_CUSTOM_SYMBOL : CMD_NONE;
  }

  private boolean hasMoreParams() {
    return ( params != null ) && params.hasMoreElements();
  }

  private String nextParam() {
    return (String)params.nextElement();
  }

  /**
   * Each instruction adds to the builder, so instructions of the same kind accumulate in the order
   * they appear.
   */
  public SymbolData parseStyle( String style ) throws IOException {

    tokenize( style );
    SymbolDataBuilder builder = new SymbolDataBuilder();

    builder.setOffsetX( offsetX );
    builder.setOffsetY( offsetY );
    builder.setDisplayFlag( displayFlag );
    builder.setPriority( priority );

    TLcdS52Text[] s52Texts;

    while (hasMoreTokens()) {
      int commandType = nextCommandType();
      switch (commandType) {
        case TYPE_TEXT:
        case TYPE_TEXT_EXTENT:
          TLcdS52Text newSymbol = buildSymbol( commandType );
          // The text parts grow by one element for each TX or TE, keeping the earlier order.
          s52Texts = builder.getParts();

          if (s52Texts == null) {
            builder.setParts( new TLcdS52Text[]{newSymbol} );
          } else {
            TLcdS52Text[] newS52Texts = new TLcdS52Text[s52Texts.length + 1];
            System.arraycopy( s52Texts, 0, newS52Texts, 0, s52Texts.length );
            newS52Texts[newS52Texts.length - 1] = newSymbol;
            builder.setParts( newS52Texts );
          }

          break;
        case TYPE_SYMBOL:

          // The first parameter names the icon, and an optional second parameter gives its name.
          IconSymbol symbol = symbolLibrary.findLine( nextParam() );

          String name = null;
          if (hasMoreParams()) {
            name = nextParam();
          }

          // Icons and names are kept as parallel arrays of equal length; the name is null when no
          // second parameter is given.
          if (builder.getIcons() == null) {
            IconSymbol[] icons = new IconSymbol[]{symbol};
            String[] names = new String[]{name};
            builder.setIcons( icons );
            builder.setNames( names );
          } else {
            IconSymbol[] oldIcons = new IconSymbol[builder.getIcons().length + 1];
            System.arraycopy( builder.getIcons(), 0, oldIcons, 0, builder.getIcons().length );
            String[] oldNames = new String[builder.getNames().length + 1];
            System.arraycopy( builder.getNames(), 0, oldNames, 0, builder.getNames().length );
            oldIcons[oldIcons.length - 1] = symbol;
            oldNames[oldNames.length - 1] = name;
            builder.setIcons( oldIcons );
            builder.setNames( oldNames );
          }
          break;
        case TYPE_LINE_STYLE:
          // Java evaluates the arguments left to right, so line type, width and colour are read in
          // that parameter order.
          applyLineStyle( nextParam(), Integer.parseInt( nextParam() ), nextParam(), builder );
          break;
        case TYPE_LINE_COMPLEX:
          ShapeBuilder shapeBuilder = builder.createLineStyle();
          shapeBuilder.setStyle( symbolLibrary.resolveShape( nextParam() ) );
          break;
        case TYPE_AREA_COLOR:
          // The first parameter is the colour code and the optional second is a transparency code:
          // 0, 1, 2 and 3 map to alpha 255, 180, 120 and 60, and other codes to 255. Without it no
          // alpha is set.
          SymbolVariantHolder colorVariant = builder.transformBuilder();
          colorVariant.setCode( nextParam() );

          if (hasMoreParams()) {
            int transparency = Integer.parseInt( nextParam() );

            switch (transparency) {
              case 0:
                colorVariant.setAlpha( 255 );
                break;
              case 1:
                colorVariant.setAlpha( 180 );
                break;
              case 2:
                colorVariant.setAlpha( 120 );
                break;
              case 3:
                colorVariant.setAlpha( 60 );
                break;
              default:
                colorVariant.setAlpha( 255 );
                break;
            }
          }

          break;
        case TYPE_AREA_PATTERN:
          // The pattern found by name becomes the parent of the builder's transform variant.
          SymbolVariantHolder transformBuilder = builder.transformBuilder();
          SymbolVariantHolder variantHolder = new SymbolVariantHolder();
          variantHolder.setSymbol( symbolLibrary.findPattern( nextParam() ) );
          transformBuilder.setParent( variantHolder.getVariant() );
          break;
        case TYPE_CUSTOM_SYMBOL:
          // Marks the data as visible and picks the layer by the name's six-letter prefix; names
          // matching no prefix leave the layer as it was.
          builder.setVisible( true );
          String layerName = nextParam();
          if (layerName.startsWith( "CLRLIN" )) {
            builder.setLayer( 1 );
          } else if (layerName.startsWith( "DATCVR" )) {
            builder.setLayer( 2 );
          } else if (layerName.startsWith( "DEPARE" )) {
            builder.setLayer( 3 );
          } else if (layerName.startsWith( "DEPCNT" )) {
            builder.setLayer( 4 );
          } else if (layerName.startsWith( "DEPVAL" )) {
            builder.setLayer( 5 );
          } else if (layerName.startsWith( "LEGLIN" )) {
            builder.setLayer( 6 );
          } else if (layerName.startsWith( "LIGHTS" )) {
            builder.setLayer( 7 );
          } else if (layerName.startsWith( "OBSTRN" )) {
            builder.setLayer( 9 );
          } else if (layerName.startsWith( "OWNSHP" )) {
            builder.setLayer( 10 );
          } else if (layerName.startsWith( "PASTRK" )) {
            builder.setLayer( 11 );
          } else if (layerName.startsWith( "QUAPOS" )) {
            builder.setLayer( 12 );
          } else if (layerName.startsWith( "SLCONS" )) {
            builder.setLayer( 15 );
          } else if (layerName.startsWith( "RESARE" )) {
            builder.setLayer( 16 );
          } else if (layerName.startsWith( "RESTRN" )) {
            builder.setLayer( 17 );
          } else if (layerName.startsWith( "SOUNDG" )) {
            builder.setLayer( 20 );
          } else if (layerName.startsWith( "TOPMAR" )) {
            builder.setLayer( 22 );
          } else if (layerName.startsWith( "VESSEL" )) {
            builder.setLayer( 24 );
          } else if (layerName.startsWith( "VRMEBL" )) {
            builder.setLayer( 25 );
          } else if (layerName.startsWith( "WRECKS" )) {
            builder.setLayer( 26 );
          } else if (layerName.startsWith( "DAYMAR" )) {
            builder.setLayer( 101 );
          } else if (layerName.startsWith( "BRIDGE" )) {
            builder.setLayer( 102 );
          } else if (layerName.startsWith( "NOTMRK" )) {
            builder.setLayer( 103 );
          } else if (layerName.startsWith( "SYMINS" )) {
            builder.setLayer( 27 );
          }
          break;
      }
    }

    return builder.build();
  }

  /**
   * Both kinds read the same trailing parameters in order: left margin, top margin, spacing, a
   * quoted character-style code, right margin, bottom margin, colour and opacity.
   */
  private TLcdS52Text buildSymbol( int type ) {
    TLcdS52Text s52Text = new TLcdS52Text();

    if (type == TYPE_TEXT) {
      s52Text.setPriority( 1 );

      String field = nextParam();
      // An attribute name yields a nonzero code; code 0 means the field is taken as literal text.
      int rotationCode = attributeDictionary.codeForName( field );
      s52Text.setRotation( rotationCode );

      if (rotationCode == 0) {
        // Keep the label.
        if (field.charAt( 0 ) == '\'' ) {
          field = field.substring( 1, field.length() - 1 );
        }
        s52Text.setText( field );
      }

    } else {
      s52Text.setPriority( 2 );
      // The first parameter is quoted text, and the second holds a six-character attribute name
      // after its opening quote, which substring(1, 7) extracts.
      String extent_text = nextParam();
      // Remove the ' chars in extent text String
      extent_text = extent_text.substring( 1, extent_text.length() - 1 );
      s52Text.setText( extent_text );

      String field = nextParam().substring( 1, 7 );
      int rotationCode = attributeDictionary.codeForName( field );
      s52Text.setRotation( rotationCode );
    }

    s52Text.setMarginLeft( Integer.parseInt( nextParam() ) );
    s52Text.setMarginTop( Integer.parseInt( nextParam() ) );
    s52Text.setSpacing( Integer.parseInt( nextParam() ) );

    // Parse the quoted character style: alignment, style, weight and font size
    String attrStr = nextParam().replace( '\'', ' ' ).trim();
    // The code holds five digits: alignment, style, weight and a two-digit font size; for example
    // '15110' gives 1, 5, 1 and 10.
    s52Text.setAlignment( Integer.parseInt( attrStr.substring( 0, 1 ) ) );
    s52Text.setStyle( Integer.parseInt( attrStr.substring( 1, 2 ) ) );
    s52Text.setFontWeight( Integer.parseInt( attrStr.substring( 2, 3 ) ) );
    s52Text.setFontSize( new Integer( attrStr.substring( 3, 5 ) ) );

    s52Text.setMarginRight( Integer.parseInt( nextParam() ) );
    s52Text.setMarginBottom( Integer.parseInt( nextParam() ) );
    s52Text.setColor( nextParam() );
    s52Text.setOpacity( Integer.parseInt( nextParam() ) );

    s52Text.setScaleFactor( scaleFactor );

    return s52Text;
  }

  /**
   * A CompositeIcon first argument is extended in place by one icon, and anything else is wrapped
   * with the second icon in a new composite.
   */
  private JRenderable combineSymbols( JRenderable first, JRenderable second ) {

    if (first instanceof CompositeIcon) {
      CompositeIcon compositeIcon = (CompositeIcon)first;
      JRenderable[] oldIcons = compositeIcon.getIcons();
      JRenderable[] newIcons = new JRenderable[oldIcons.length + 1];

      for (int i = 0; i < oldIcons.length; i++) {
        newIcons[i] = oldIcons[i];
      }

      newIcons[newIcons.length - 1] = second;

      compositeIcon.setIcons( newIcons );
      return compositeIcon;

    } else {
      return new CompositeIcon( new JRenderable[]{first, second} );
    }
  }

  private StrokeLineStyle applyLineStyle( String lineType, int width, String color,
                                          SymbolDataBuilder builder ) {

    // The line layer is created and registered before the type check, so an unmatched line type
    // still adds a layer with colour but no stroke.
    ShapeBuilder outlineBuilder = builder.createLineStyle();
    outlineBuilder.setColor( color );

    // SOLD, DASH and DOTT each pass a different style index to createStyledStroke, together with
    // the width and the scale factor.
    if (lineType.equals( "SOLD" )) {
      outlineBuilder.setStroke( DashStrokes.createStyledStroke( width, 0, getScaleFactor() ) );
    } else if (lineType.equals( "DASH" )) {
      outlineBuilder.setStroke( DashStrokes.createStyledStroke( width, 2, getScaleFactor() ) );
    } else if (lineType.equals( "DOTT" )) {
      outlineBuilder.setStroke( DashStrokes.createStyledStroke( width, 1, getScaleFactor() ) );
    }

    return outlineBuilder.build();
  }

}
