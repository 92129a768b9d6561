package com.luciad.internal.symbology.app6a_ms2525b.view.common;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AAdapter;
import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierKeys;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SidcCodec;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Ellipse2D;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Miscellaneous methods to be used by a painter implementation when painting
 * MIL-STD-2525b/APP-6A(c) coded objects.</p>
 */
public final class MilitarySymbolUtil {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( MilitarySymbolUtil.class );

  /**
   * TLcdSpeedFormat is kept per thread because parsing goes through a ParsePosition-based format;
   * each thread parses with its own instance, reading and writing metres per second.
   */
  private static final ThreadLocal<TLcdSpeedFormat> speedFormat = new ThreadLocal<TLcdSpeedFormat>() {
    protected TLcdSpeedFormat createSpeedFormat() {
      return new TLcdSpeedFormat( TLcdSpeedUnit.MS, TLcdSpeedUnit.MS );
    }

    @Override
    protected TLcdSpeedFormat initialValue() {
      return createSpeedFormat();
    }
  };

  /**
   * Keys are affiliation codes as produced by codeForValue: one letter for the older standards,
   * two digits for APP-6C. Values are positions in a style's per-affiliation parameter set, so
   * they must stay within that set's size. A code missing here yields index -1.
   */
  private static final Map<String, Integer> affiliationStyleIndices = new LinkedHashMap<String, Integer>();

  static {
    affiliationStyleIndices.put( "-", 1 ); // Styled as Unknown
    // Military symbols for war
    affiliationStyleIndices.put( "P", 0 ); // Affiliation : Pending
    affiliationStyleIndices.put( "U", 1 ); // Affiliation : Unknown
    affiliationStyleIndices.put( "A", 2 ); // Affiliation : Assumed Friend
    affiliationStyleIndices.put( "F", 3 ); // Affiliation : Friend
    affiliationStyleIndices.put( "N", 5 ); // Affiliation : Neutral
    affiliationStyleIndices.put( "S", 6 ); // Affiliation : Suspect
    affiliationStyleIndices.put( "H", 7 ); // Affiliation : Hostile
    affiliationStyleIndices.put( "G", 8 ); // Affiliation : Exercise Pending
    affiliationStyleIndices.put( "W", 9 ); // Affiliation : Exercise Unknown
    affiliationStyleIndices.put( "M", 10 ); // Affiliation : Exercise Assumed Friend
    affiliationStyleIndices.put( "D", 11 ); // Affiliation : Exercise Friend
    affiliationStyleIndices.put( "L", 13 ); // Affiliation : Exercise Neutral
    affiliationStyleIndices.put( "J", 14 ); // Affiliation : Joker
    affiliationStyleIndices.put( "K", 15 ); // Affiliation : Faker
    // "V" and "T" take indices 4 and 12, the slots left between the lettered affiliations.
    affiliationStyleIndices.put( "V", 4 );
    affiliationStyleIndices.put( "T", 12 );

    // Two-digit codes
    // Military symbols for war
    affiliationStyleIndices.put( "00", 0 );
    affiliationStyleIndices.put( "01", 1 );
    affiliationStyleIndices.put( "02", 3 );
    affiliationStyleIndices.put( "03", 2 );
    affiliationStyleIndices.put( "04", 5 );
    affiliationStyleIndices.put( "05", 6 );
    affiliationStyleIndices.put( "06", 7 );
    affiliationStyleIndices.put( "07", 1 );
    // Military symbols for exercises
    affiliationStyleIndices.put( "10", 8 );
    affiliationStyleIndices.put( "11", 9 );
    affiliationStyleIndices.put( "12", 11 );
    affiliationStyleIndices.put( "13", 10 );
    affiliationStyleIndices.put( "14", 13 );
    // Codes 15 and 16 map to 16 and 17, beyond every single-letter index, so the style set needs
    // at least 18 entries.
    affiliationStyleIndices.put( "15", 16 );
    affiliationStyleIndices.put( "16", 17 );
    affiliationStyleIndices.put( "17", 9 );
    // Codes 20-27 reuse the exercise style indices
    affiliationStyleIndices.put( "20", 8 );
    affiliationStyleIndices.put( "21", 9 );
    affiliationStyleIndices.put( "22", 11 );
    affiliationStyleIndices.put( "23", 10 );
    affiliationStyleIndices.put( "24", 13 );
    affiliationStyleIndices.put( "25", 16 );
    affiliationStyleIndices.put( "26", 17 );
    affiliationStyleIndices.put( "27", 9 );
  }

  /**
   * Status codes that count as active: "A" for the letter-coded standards and "1" for the
   * digit-coded one. Any other status is treated as not active.
   */
  private static final Set<String> statusCodes = new HashSet<String>();

  static {
    statusCodes.add( "A" );
    statusCodes.add( "1" );
  }

  /**
   * Echelon texts that also get a whole-string shape in rotatedGlyphShapeCache.
   */
  private static final Set<String> specialEchelonTexts = new HashSet<String>();

  static {
    specialEchelonTexts.add( "II" );
    specialEchelonTexts.add( "III" );
    specialEchelonTexts.add( "XX" );
  }

  /**
   * Both caches grow without bound, keyed by echelon string. They are plain maps, only read and
   * written while holding the class lock of getRotationOptimizedEchelonShapes.
   */
  private static final Map<String, Shape[]> glyphShapeCache = new LinkedHashMap<String, Shape[]>();
  private static final Map<String, Shape[]> rotatedGlyphShapeCache = new LinkedHashMap<String, Shape[]>();

  public static final int FONT_SIZE = 12;

  private MilitarySymbolUtil() {
  }

  /**
   * Returns whether this symbol is hostile
   *
   * @param aObject The {@link ILcdMS2525bCoded} or {@link ILcdAPP6ACoded} object
   * @return <code>true</code> if this symbol is hostile, <code>false</code> otherwise
   */
  public static boolean isHostile( Object aObject ) {
    String affiliationValue = getAffiliation( aObject );
    // Suspect, Joker and Faker are counted as hostile by substring match on the affiliation value,
    // so "Exercise Suspect" also matches.
    return affiliationValue.contains( "Hostile" ) ||
           affiliationValue.contains( "Joker" ) ||
           affiliationValue.contains( "Faker" ) ||
           affiliationValue.contains( "Suspect" );
  }

  /**
   * Returns whether this symbol is neutral
   *
   * @param aObject the symbol object
   * @return true if the object is of neutral affiliation
   */
  private static boolean isNeutral( Object aObject ) {
    String affiliationValue = getAffiliation( aObject );
    return affiliationValue.contains( "Neutral" );
  }

  /**
   * Returns whether this symbol is friendly
   *
   * @param aObject The {@link ILcdMS2525bCoded} or {@link ILcdAPP6ACoded} object
   * @return <code>true</code> if this symbol is friendly, <code>false</code> otherwise
   */
  private static boolean isFriendly( Object aObject ) {
    String affiliationValue = getAffiliation( aObject );
    // Joker and Faker match both isFriendly and isHostile.
    return affiliationValue.contains( "Friend" ) || affiliationValue.contains( "Joker" ) || affiliationValue.contains( "Faker" );
  }

  /**
   * Returns whether this symbol is suspect
   *
   * @param aObject the symbol object
   * @return <code>true</code> if this symbol is suspect, <code>false</code> otherwise
   */
  public static boolean isSuspect( Object aObject ) {
    String affiliationValue = getAffiliation( aObject );
    return affiliationValue.contains( "Suspect" );
  }

  private static String getAffiliation( Object aObject ) {
    if ( aObject instanceof ILcdMS2525bCoded ) {
      ILcdMS2525bCoded object = (ILcdMS2525bCoded) aObject;
      return MilitarySymbolAdapter.wrap( object ).getAffiliationValue();
    } else if ( aObject instanceof ILcdAPP6ACoded ) {
      ILcdAPP6ACoded object = (ILcdAPP6ACoded) aObject;
      // APP-6C has no affiliation field; its standard identity takes that role here.
      return object.getAPP6Standard() == ELcdAPP6Standard.APP_6C ?
             APP6AAdapter.wrap( object ).getStandardIdentity2Value() :
             APP6AAdapter.wrap( object ).getAffiliationValue();
    }
    // Only the two coded interfaces are accepted; anything else, including null, throws.
    throw new IllegalArgumentException( "Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aObject );
  }

  /**
   * Returns whether this symbol has an affiliation field (for APP-6C: a standard identity field).
   *
   * @param aObject the symbol object
   *
   * @return <code>true</code> if this symbol has an affiliation field, <code>false</code> otherwise
   */
  public static boolean hasAffiliation( Object aObject ) {
    String code = TLinSymbologyPainterUtility.getCode( aObject );
    MilitarySymbology symbology = MilitarySymbology.fromCommon( CommonSymbology.forSymbol( aObject ) );
    if ( aObject instanceof ILcdMS2525bCoded ) {
      return MilitarySymbol.lookupNode( code, symbology ).hasModifier( "affiliation" );
    } else if ( aObject instanceof ILcdAPP6ACoded ) {
      ILcdAPP6ACoded object = (ILcdAPP6ACoded) aObject;
      return object.getAPP6Standard() == ELcdAPP6Standard.APP_6C ?
             MilitarySymbol.lookupNode( code, symbology ).hasModifier( "standardIdentity2" ) :
             MilitarySymbol.lookupNode( code, symbology ).hasModifier( "affiliation" );
    }
    throw new IllegalArgumentException( "Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aObject );
  }

  /**
   * Returns the corresponding index in the set of style parameters of a symbol depending on its affiliation.
   *
   * @param aObject the symbol object
   * @return the index of the style parameter for this affiliation
   */
  public static int getAffiliationIndex( Object aObject ) {
    String code = TLinSymbologyPainterUtility.getCode( aObject );
    CommonSymbology standard = CommonSymbology.forSymbol( aObject );
    return getAffiliationIndexForCode( code, standard );
  }

  /**
   * Returns the corresponding index in the set of style parameters of a symbol depending on its affiliation.
   *
   * @param aStandard the symbology standard
   * @param aValue the affiliation modifier value
   *
   * @return the index of the style parameter for this affiliation
   */
  public static int getAffiliationIndexFromValue( Object aStandard, String aValue ) {
    MilitarySymbology symbology = MilitarySymbology.fromCommon( CommonSymbology.fromStandard( aStandard ) );
    MilitarySymbol militarySymbol = new MilitarySymbol( symbology, symbology.getSymbolSetName() );
    // The value is resolved against a symbol built only from the symbol set name, so the lookup
    // depends on the standard and not on a particular code.
    String affiliationCode = militarySymbol.codeForValue( "affiliation", aValue );
    Integer styleIndex = affiliationStyleIndices.get( affiliationCode );
    return styleIndex == null ? -1 : styleIndex;
  }

  /**
   * Returns the corresponding index in the set of style parameters of a symbol depending on its affiliation.
   *
   * @param aCode the symbol code
   * @param aSymbology the symbology to which the code belongs
   *
   * @return the index of the style parameter for this affiliation
   */
  public static synchronized int getAffiliationIndexForCode( String aCode, CommonSymbology aSymbology ) {
    MilitarySymbology symbology = MilitarySymbology.fromCommon( aSymbology );
    MilitarySymbol symbol = new MilitarySymbol( symbology, aCode );
    String modifierName = "affiliation";
    String affiliationValue = symbol.getValue( modifierName );
    // The value is converted back to its code so that both letter and digit codes can be looked up
    // in affiliationStyleIndices.
    String affiliationCode = symbol.codeForValue( modifierName, affiliationValue );
    Integer styleIndex = affiliationStyleIndices.get( affiliationCode );
    return styleIndex == null ? -1 : styleIndex;
  }

  /**
   * Returns whether the status of the given symbol code will be drawn with an active or a dashed status.
   *
   * @param aCode the symbol code of which we want to know if its status is active or not
   * @param aSymbology the symbology to which the code belongs
   *
   * @return true if the status is active
   */
  public static boolean isActiveStatus( String aCode, CommonSymbology aSymbology ) {
    MilitarySymbology symbology = MilitarySymbology.fromCommon( aSymbology );
    MilitarySymbol symbol = new MilitarySymbol( symbology, aCode );
    String modifierKey = "status";
    String value = symbol.getValue( modifierKey );
    String valueCode = symbol.codeForValue( modifierKey, value );
    return statusCodes.contains( valueCode );
  }

  private static void cacheGlyphShapes( String aString ) {
    Map<String, Shape> shapes = new HashMap<String, Shape>();
    Font font = new Font( "Arial", Font.PLAIN, FONT_SIZE );
    // The context is antialiased and uses fractional metrics with no transform, so outlines do not
    // depend on a display.
    FontRenderContext fontRenderContext = new FontRenderContext( null, true, true );

    // Cache one shape per character
    Shape[] straightResult = new Shape[aString.length()];
    // Characters that repeat reuse the same Shape instance, for example both 'I's in "II".
    for ( int i = 0; i < aString.length(); i++ ) {
      String substring = aString.substring( i, i + 1 );
      Shape substringShape = shapes.get( substring );
      if ( substringShape == null ) {
        if ( substring.equals( "." ) ) {
          // A '.' is drawn as a small circle instead of a font glyph
          Ellipse2D circle = new Ellipse2D.Float( 0f, 0f, 1f, 1f );
          // The frame replaces the initial bounds, giving a 6-unit circle from y = -3 to 3,
          // centred on the line.
          circle.setFrame( 0d, -3d, 6d, 6d );
          substringShape = circle;
        } else {
          GlyphVector glyphVector = font.createGlyphVector( fontRenderContext, substring );
          // A y offset of 4 moves the glyphs down, so they sit roughly centred on y = 0 at size
          // 12.
          substringShape = glyphVector.getOutline( 0f, 4f );
        }
        shapes.put( substring, substringShape );
      }
      straightResult[i] = substringShape;
    }
    glyphShapeCache.put( aString, straightResult );

    if ( specialEchelonTexts.contains( aString ) ) {
      // Also cache the whole string as a single shape, used when optimizing for rotation
      GlyphVector glyphVector = font.createGlyphVector( fontRenderContext, aString );
      Shape shape = glyphVector.getOutline( 0f, 4f );
      rotatedGlyphShapeCache.put( aString, new Shape[] { shape } );
    }
  }

  /**
   * Returns the echelon string corresponding to the code of the given military symbol
   *
   * @param aObject the symbol object
   *
   * @return the echelon string corresponding to the code of the given military symbol
   */
  public static String getEchelonString( Object aObject ) {
    MilitarySymbol symbol = MilitarySymbol.fromSymbol( aObject );
    ModifierRegistry2.ModifierMetaData echelon = symbol.getModifierWithDefault( "echelon" );
    TLinPropertyTree additionalData = echelon.getAdditionalData( "echelonStrings" );
    String value = symbol.getValue( "echelon" );
    if ( value != null && additionalData != null ) {
      List<String> possibleValues = echelon.getPossibleValues();
      // echelonStrings is read in the same order as the echelon's possible values. A value not in
      // that list gives indexOf -1, and get then throws.
      return SidcCodec.getStringValues( additionalData ).get( possibleValues.indexOf( value ) );
    }

    return null;
  }

  /**
   * Returns the echelon text glyph shapes of a military symbol
   *
   * @param aObject The object for which the echelon shapes are requested
   *
   * @return the glyph shapes of the echelon text
   */
  public static Shape[] getDefaultEchelonShapes( Object aObject ) {
    return getRotationOptimizedEchelonShapes( aObject, true );
  }

  /**
   * Returns the echelon text glyph shapes of a military symbol, optionally optimized for rotated echelons.
   *
   * @param aObject        the object for which the echelon shapes are requested.
   * @param aOptimizedForRotation whether the shapes must optimized for rotated echelons. If <code>true</code>, different
   *                              shapes can be used to paint the rotated echelons more efficiently.
   *
   * @return the glyph shapes of the echelon text
   */
  public static synchronized Shape[] getRotationOptimizedEchelonShapes( Object aObject, boolean aOptimizedForRotation ) {
    String string = getEchelonString( aObject );
    if ( string != null ) {
      if ( !glyphShapeCache.containsKey( string ) ) {
        cacheGlyphShapes( string );
      }
      // With rotation optimization, "II", "III" and "XX" come back as one shape. All other
      // strings, and any request without optimization, get one shape per character.
      return aOptimizedForRotation && rotatedGlyphShapeCache.containsKey( string ) ? rotatedGlyphShapeCache.get( string ) : glyphShapeCache.get( string );
    } else {
      return null;
    }
  }

  /**
   * Returns whether this symbol is a land symbol based on the dimension field
   *
   * @param aSymbol The {@link ILcdMS2525bCoded} or {@link ILcdAPP6ACoded} object for which the check will be made
   * @return <code>true</code> if this symbol is a land symbol, <code>false</code> otherwise
   */
  public static boolean isLandSymbol( Object aSymbol ) {
    String code = TLinSymbologyPainterUtility.getCode( aSymbol );
    CommonSymbology standard = CommonSymbology.forSymbol( aSymbol );
    return isLandCode( code, standard );
  }

  /**
   * Returns whether this SIDC (code) is a land symbol based on the dimension field
   *
   * @param aSIDC       the SIDC
   * @param aSymbology  the symbology standard
   *
   * @return <code>true</code> if this symbol is a land symbol, <code>false</code> otherwise
   */
  public static boolean isLandCode( String aSIDC, CommonSymbology aSymbology ) {
    if ( aSymbology.getStandard() == ELcdAPP6Standard.APP_6C ) {
      // For APP-6C the HQ/task force/dummy code decides whether this is a land code.
      String code = getTaskForceCode( aSIDC, aSymbology );
      // For APP-6C a land code is one whose HQ/task force/dummy code is 2, 3, 6 or 7. Other
      // standards use the battle dimension letter instead.
      return code.equals( "2" ) || code.equals( "3" ) || code.equals( "6" ) || code.equals( "7" );
    } else {
      // The battle dimension is the third character of the SIDC; G is ground.
      return aSIDC.length() > 2 && aSIDC.charAt( 2 ) == 'G';
    }
  }

  private static String getTaskForceCode( String aCode, CommonSymbology aStandard ) {
    MilitarySymbology symbology = MilitarySymbology.fromCommon( aStandard );
    MilitarySymbol symbol = new MilitarySymbol( symbology, aCode );
    String modifierKey = ModifierKeys.Key.hqTaskForceDummy.name();
    String value = symbol.getValue( modifierKey );
    return symbol.codeForValue( modifierKey, value );
  }

  /**
   * Returns whether the movement direction label is enabled for an {@link ILcdMS2525bCoded}/{@link ILcdAPP6ACoded}.
   *
   * @param aSymbol The {@link ILcdMS2525bCoded}/{@link ILcdAPP6ACoded} to check
   * @param aStyle       The {@link ILinSymbologyStyle} that controls the painting
   * @return whether the movement direction label is enabled in the given style
   */
  public static boolean isMovementDirectionEnabled( Object aSymbol, ILinSymbologyStyle aStyle ) {
    if ( aSymbol instanceof ILcdAPP6ACoded ) {
      return aStyle.isLabelEnabled( "Movement direction" );
    } else if ( aSymbol instanceof ILcdMS2525bCoded ) {
      return aStyle.isLabelEnabled( "Movement direction" );
    }
    throw new IllegalArgumentException( "Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aSymbol );
  }

  /**
   * Get the text of movement direction
   *
   * @param aSymbol The {@link ILcdMS2525bCoded}/{@link ILcdAPP6ACoded} for which to get the text
   * @return the text of movement direction
   */
  public static String getMovementDirectionText( Object aSymbol ) {
    if ( aSymbol instanceof ILcdAPP6ACoded ) {
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aSymbol;
      return symbol.getTextModifierValue( "Movement direction" );
    } else if ( aSymbol instanceof ILcdMS2525bCoded ) {
      ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) aSymbol;
      return symbol.getTextModifierValue( "Movement direction" );
    }
    throw new IllegalArgumentException( "Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aSymbol );
  }

  /**
   * Get the leader length ratio used for this object
   *
   * @param aSymbol the symbol object
   *
   * @return the leader length ratio used for this object
   */
  public static double getLeaderLengthRatio( Object aSymbol ) {
    // Land symbols get no leader; the order matters because a land symbol that is also neutral
    // still gets 0.
    if ( isLandSymbol( aSymbol ) ) {
      return 0;
    } else if ( isNeutral( aSymbol ) ) {
      return 0.3;
    } else if ( isFriendly( aSymbol ) ) {
      // Special symbol codes get a slightly longer leader
      return isSpecialSymbolCode( aSymbol ) ? .32 : .29;
    } else {
      return 0.365;
    }
  }

  private static boolean isSpecialSymbolCode( Object aSymbol ) {
    String code = TLinSymbologyPainterUtility.getCode( aSymbol );
    // This needs a code of at least 6 characters and reads positions 4 and 5 directly; it is never
    // checked for null.
    return code.charAt( 4 ) == 'E' || (code.charAt( 4 ) == '1' && code.charAt( 5 ) == '5');
  }

  /**
   * Verify if the symbol is a special echelon symbol.
   *
   * @param aSymbol The {@link ILcdMS2525bCoded}/{@link ILcdAPP6ACoded} being inspected
   * @return whether the symbol is a special symbol regarding the echelon.
   */
  public static boolean isSpecialEchelonSymbol( Object aSymbol ) {
    String symbolCode = TLinSymbologyPainterUtility.getCode( aSymbol );
    // Positions 0, 2, 4 and 5 are read, so a non-null code shorter than 6 characters throws.
    return symbolCode != null &&
           ( (symbolCode.charAt( 2 ) == 'G' && (symbolCode.charAt( 0 ) == 'S' || symbolCode.charAt( 0 ) == 'I')) || symbolCode.charAt( 4 ) == '1' || "20".equals( symbolCode.substring( 4, 6 ) ) );
  }

  /**
   * Returns true if the speed label should be visible for the given object and symbology style, i.e., if speed
   * labels are enabled in the style and the object's standard supports speed.
   */
  private static boolean isSpeedLabelVisible( Object aObject, ILinSymbologyStyle aSymbologyStyle ) {
    return isSpeedLabelEnabled( aObject, aSymbologyStyle ) &&
           isSpeedStandard( aObject );
  }

  /**
   * Return whether this standard supports speed metrics.
   *
   * @return whether this standard supports speed metrics.
   */
  private static boolean isSpeedStandard( Object aObject ) {
    // Only APP-6C and MIL-STD-2525c are treated as supporting speed
    CommonSymbology symbology = CommonSymbology.forSymbol( aObject );
    // Other standards never show a speed leader, even when the label is enabled.
    return symbology.getStandard() == ELcdAPP6Standard.APP_6C ||
           symbology.getStandard() == ELcdMS2525Standard.MIL_STD_2525c;
  }

  /**
   * Return whether speed labels should be painted for the given object.
   */
  private static boolean isSpeedLabelEnabled( Object aSymbol, ILinSymbologyStyle aStyle ) {
    if ( aSymbol instanceof ILcdAPP6ACoded ) {
      return aStyle.isLabelEnabled( "SpeedLabel" );
    } else if ( aSymbol instanceof ILcdMS2525bCoded ) {
      return aStyle.isLabelEnabled( "SpeedLabel" );
    }
    throw new IllegalArgumentException( "Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aSymbol );
  }

  /**
   * Returns the character data of the speed field, or <code>null</code> if no additional information
   * was set in the Speed Field or the object is not a coded symbol.
   */
  private static String getSpeedText( Object aObject ) {
    if ( aObject instanceof ILcdAPP6ACoded ) {
      ILcdAPP6ACoded object = (ILcdAPP6ACoded) aObject;
      return object.getTextModifierValue( "SpeedLabel" );
    } else if ( aObject instanceof ILcdMS2525bCoded ) {
      ILcdMS2525bCoded object = (ILcdMS2525bCoded) aObject;
      return object.getTextModifierValue( "SpeedLabel" );
    }

    return null;
  }

  /**
   * Returns the optimal speed leader length based on the symbol size and actual speed,
   * clamped between the symbol size and 10 times the symbol size.
   * <p/>
   * In case the speedlabel is not visible, <code>-1</code> is returned.
   *
   * @param aObject                   The symbol to query for speed.
   * @param aStyle                    The symbology styler of the tlin object.
   *
   * @return the clamped speed leader length, or <code>-1</code> if the speed label is not visible
   */
  public static int getSpeedLength( Object aObject, ILinSymbologyStyle aStyle ) {
    return getClampedSpeedLength( aObject, aStyle, 1, 10 );
  }

  /**
   * Returns the optimal speed leader length based on the symbol size and actual speed,
   * clamped between <code>aMinimum</code> and <code>aMaximum</code> times the symbol size.
   * <p/>
   * In case the speedlabel is not visible, <code>-1</code> is returned.
   *
   * @param aObject                   The symbol to query for speed.
   * @param aStyle                    The symbology styler of the tlin object.
   * @param aMinimum                  The minimum size of the speed leader length, in number of symbol sizes.
   * @param aMaximum                  The maximum size of the speed leader length, in number of symbol sizes.
   *
   * @return the clamped speed leader length, or <code>-1</code> if the speed label is not visible
   */
  public static int getClampedSpeedLength( Object aObject, ILinSymbologyStyle aStyle, double aMinimum, double aMaximum ) {
    String speed = getSpeedText( aObject );
    if ( speed != null && isSpeedLabelVisible( aObject, aStyle ) ) {
      double value;
      try {
        ParsePosition pos = new ParsePosition( 0 );
        // Text with no unit is read as m/s. When parsing stops early, the remainder is logged and
        // the number parsed up to that point is used.
        value = speedFormat.get().parseSpeed( speed, pos );
        if ( pos.getIndex() != speed.length() ) {
          logger.warn( "Cannot parse unit '" + speed.substring( pos.getIndex() ) + "' in '" + speed + "'. Falling back to '" + value + " m/s'." );
        }
      } catch ( ParseException e ) {
        logger.warn( "Cannot parse speed value: " + speed );
        return -1;
      }
      // For example, a speed of 5 m/s with ratio 2 and a symbol size of 64 gives 640. Clamped to
      // the range 64 to 640 (minimum 1, maximum 10) it stays 640.
      value *= ( aStyle.getSpeedLeaderLengthRatio() * aStyle.getSizeSymbol() );
      int maxSpeedLength = (int) ( aStyle.getSizeSymbol() * aMaximum );
      int minSpeedLength = (int) ( aStyle.getSizeSymbol() * aMinimum );
      // If aMinimum is greater than aMaximum, the minimum wins.
      value = Math.max( Math.min( value, maxSpeedLength ), minSpeedLength );
      return (int) Math.round( value );
    } else {
      return -1;
    }
  }

  /**
   * Divides the given number of symbol sizes by the speed expressed in the standard velocity unit.
   *
   * @throws IllegalArgumentException if the measure is not a velocity
   */
  public static double getScaledSpeed( double aTimesSymbolSize, ILcdISO19103Measure aSpeed ) {
    ILcdISO19103UnitOfMeasure unitOfMeasure = aSpeed.getUnitOfMeasure();
    if ( unitOfMeasure.getMeasureType() != TLcdISO19103MeasureTypeCode.VELOCITY ) {
      throw new IllegalArgumentException( aSpeed + " should be a speed unit." );
    }
    // For example, 10 symbol sizes at 36 km/h (10 m/s) gives 1. A zero speed gives infinity.
    return aTimesSymbolSize / unitOfMeasure.convertToStandard( aSpeed.getValue() );
  }
}
