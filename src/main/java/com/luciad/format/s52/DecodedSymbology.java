/*
 * Holds the lookup tables for decoded S52 symbology and builds presentation objects from them.
 * Icons, line-style icons and fill patterns are kept as SharedSymbol by code. Styles are kept as
 * SharedStyle in five tables keyed by S57 identifier, and colors in five tables keyed by color
 * code. putStyle/findStyle use whichever style table setStyleType last chose, and
 * putS52Color/getS52Color use the table of the display settings' current color type, so a decoder
 * must select the type before storing entries. The getS52* methods pass this object and the
 * current color type to SharedStyle.createStyle or SharedSymbol.createSymbol, which cache one
 * result per color type.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class stores decoded S52 symbology. Once decoded, factory methods can be called to
 * create the various presentation objects. Symbols are cached using the corresponding decoded symbols.
 * <p>
 * Every color type is stored separately to avoid constantly reconstructing the symbol when
 * switching between them.
 */
@SuppressWarnings( { "unchecked" } )
class DecodedSymbology implements ILcdS52Symbology, Cloneable {

  private static final String libraryVersion = "3.3";

  // Symbol tables are keyed by the code string from the presentation library; a missing code makes
  // the matching getter return null.
  private Map<String, SharedSymbol> iconsByCode = new HashMap<>();
  private Map<String, SharedSymbol> lineStyleIconsByCode = new HashMap<>();
  private Map<String, SharedSymbol> fillStyleIconsByCode = new HashMap<>();

  private IdentifierValueMap pointStyles = new IdentifierValueMap();
  private IdentifierValueMap lineStyles = new IdentifierValueMap();
  private IdentifierValueMap areaStyles = new IdentifierValueMap();
  private IdentifierValueMap defaultStyles = new IdentifierValueMap();
  private IdentifierValueMap symbolStyles = new IdentifierValueMap();

  // One color table per color type, chosen by getColorTable, so switching color type only swaps
  // tables and does not re-decode anything.
  private Hashtable colorsType1 = new Hashtable();
  private Hashtable colorsType3 = new Hashtable();
  private Hashtable colorsType2 = new Hashtable();
  private Hashtable colorsType4 = new Hashtable();
  private Hashtable colorsType5 = new Hashtable();

  private TLcdS52DisplaySettings displaySettings;

  // Starts at 4 to match styleTable's initial defaultStyles; keep both in step when changing
  // either default.
  private int styleType = 4;

  private IdentifierValueMap styleTable = defaultStyles;

  private boolean antiAliasing;

  // Delegates so this instance gets fresh default display settings; the other constructor leaves
  // antiAliasing false.
  DecodedSymbology( boolean aAntiAliasing ) {
    this( new TLcdS52DisplaySettings() );
    antiAliasing = aAntiAliasing;
  }

  DecodedSymbology( TLcdS52DisplaySettings aDisplaySettings ) {
    displaySettings = aDisplaySettings;
  }

  boolean isAntiAliasing() {
    return antiAliasing;
  }

  @Override
  public int getStyleType() {
    return styleType;
  }

  @Override
  public void setStyleType( int aStyleType ) {
    styleType = aStyleType;
    // The table is cached in styleTable so lookups do not switch on the type each time; a value
    // outside 1..5 throws from getStyleTable.
    styleTable = getStyleTable( aStyleType );
  }

  // Style types 1 to 5: point, line, area, default and symbol styles
  private IdentifierValueMap getStyleTable( int aStyleType ) {
    switch ( aStyleType ) {
      case 1:
        return pointStyles;
      case 2:
        return lineStyles;
      case 3:
        return areaStyles;
      case 4:
        return defaultStyles;
      case 5:
        return symbolStyles;
    }
    throw new IllegalArgumentException( "Unknown boundary type [" + aStyleType + "]" );
  }

  @Override
  public int getColorType() {
    return displaySettings.getColorType();
  }

  @Override
  public void setColorType( int aColorType ) {
    displaySettings.setColorType( aColorType );
  }


  // Chosen anew on each call from the display settings, so a change through setColorType or the
  // shared settings object takes effect at once; for example, color type 3 selects colorsType3.
  private Hashtable getColorTable() {
    switch ( displaySettings.getColorType() ) {
      case 1:
        return colorsType1;
      case 2:
        return colorsType2;
      case 3:
        return colorsType3;
      case 4:
        return colorsType4;
      case 5:
        return colorsType5;
    }
    throw new IllegalArgumentException( "Unknown color type [" + displaySettings.getColorType() + "]" );
  }


  @Override
  public ILcdS52Style getS52Style( ILcdS57Object aShape ) {
    SharedStyle sharedStyle = findStyle( aShape );
    // Null when no style is registered for the object's identifier under the active style type;
    // otherwise the style is built once per color type and reused.
    return sharedStyle != null ? sharedStyle.createStyle( this, getColorType() ) : null;
  }

  SharedStyle findStyle( ILcdS57Object aShape ) {
    // Only the active style table is searched; an identifier stored under another style type is
    // not found here.
    return (SharedStyle) styleTable.get( aShape.getIdentifier() );
  }

  void putStyle( ILcdS57Identifier aIdentifier, SharedStyle aStyle ) {
    styleTable.put( aIdentifier, aStyle );
  }

  @Override
  public Color getS52Color( String aColorCode ) {
    // Returns null for an unknown code; Hashtable rejects a null key with a NullPointerException.
    return (Color) getColorTable().get( aColorCode );
  }

  public void putS52Color( String aColorCode, Color aColor ) {
    // Stores into the current color type's table only, so each color type must be selected and
    // filled separately; Hashtable rejects null codes or colors.
    getColorTable().put( aColorCode, aColor );
  }

  @Override
  public ILcdIcon getS52Icon( String aIconCode ) {
    SharedSymbol sharedSymbol = getIconSymbol( aIconCode );
    return sharedSymbol != null ? sharedSymbol.createSymbol( this, getColorType() ) : null;
  }

  SharedSymbol getIconSymbol( String aIconCode ) {
    return iconsByCode.get( aIconCode );
  }

  void putIcon( String aIconCode, SharedSymbol aIcon ) {
    iconsByCode.put( aIconCode, aIcon );
  }


  @Override
  public ILcdS52Icon getS52LineStyleIcon( String aLineStyleCode ) {
    SharedSymbol sharedSymbol = lineStyleIconsByCode.get( aLineStyleCode );
    return sharedSymbol != null ? sharedSymbol.createSymbol( this, getColorType() ) : null;
  }

  void putLineStyleIcon( String aLineStyleCode, SharedSymbol aLineStyleIcon ) {
    lineStyleIconsByCode.put( aLineStyleCode, aLineStyleIcon );
  }


  @Override
  public ILcdIcon getS52FillStyleIcon( String aPatternCode ) {
    SharedSymbol sharedSymbol = fillStyleIconsByCode.get( aPatternCode );
    return sharedSymbol != null ? sharedSymbol.createSymbol( this, getColorType() ) : null;
  }

  SharedSymbol getFillStyleSymbol( String aPatternCode ) {
    return fillStyleIconsByCode.get( aPatternCode );
  }

  void putFillStyleIcon( String aPatternCode, SharedSymbol aFillStyleIcon ) {
    fillStyleIconsByCode.put( aPatternCode, aFillStyleIcon );
  }

  @Override
  public String getPresentationLibraryVersion() {
    return libraryVersion;
  }

  // Object.clone is shallow, so the copy shares every table and the same display settings object.
  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  // Shares all decoded tables with this instance but reads the color type from the given settings,
  // so two copies can show different color types over one decoded library.
  DecodedSymbology copyWithSettings( TLcdS52DisplaySettings aDisplaySettings ) {
    try {
      DecodedSymbology clone = (DecodedSymbology) super.clone();
      clone.displaySettings = aDisplaySettings;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
