/*
 * Reads and writes S-52 display settings as key/value entries in a settings store, and checks
 * whether a model and its nested models hold S-57 data. Each stored key is the caller's prefix
 * followed by one of the public key constants, so loadSettings and saveSettings must be given the
 * same prefix for values to round-trip. For every key except object class selection, loadSettings
 * uses the current setting as the default, so missing keys leave that setting unchanged. After
 * reading, it turns off object class filtering when the display category is not OTHER.
 * getDisplaySettings finds or registers one settings object per product type in the service
 * lookup.
 */
package com.luciad.internal.lucy.addons.exchange;

import com.luciad.format.s52.ELcdS52AreaBoundarySymbol;
import com.luciad.format.s52.ELcdS52ColorScheme;
import com.luciad.format.s52.ELcdS52DisplayCategory;
import com.luciad.format.s52.ELcdS52PointSymbol;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.lucy.util.persistence.SettingsObjectFactory;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.SettingsProperties;
import com.luciad.lucy.util.settings.SettingsStore;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.util.M;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class S52SettingsIo {

  /**
   * Receives the invalid-settings warning each time loadSettings disables object class filtering.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger( S52SettingsIo.class );

  /**
   * Key suffixes appended to the caller's prefix; each one is read by loadSettings and written by
   * saveSettings, so renaming one leaves values stored under the old key unread.
   */
  public static final String AREA_BOUNDARY_SYMBOL_TYPE_KEY = "areaBoundarySymbolType";
  public static final String COLOR_TYPE_KEY = "colorType";
  public static final String DEEP_CONTOUR_KEY = "deepContour";
  public static final String DISPLAY_CATEGORY_KEY = "displayCategory";
  public static final String DISPLAY_CHART_BOUNDARIES_KEY = "displayChartBoundaries";
  public static final String DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY = "displayFullLengthLightSectorLines";
  public static final String DISPLAY_ISOLATED_DANGERS_KEY = "displayIsolatedDangersInShallowWater";
  public static final String DISPLAY_META_DATA_KEY = "displayMetaData";
  public static final String DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY = "displayObjectsOutsideView";
  public static final String DISPLAY_OVERSCALE_INDICATION_KEY = "displayOverscaleIndication";
  public static final String SHALLOW_PATTERN_KEY = "shallowPattern";
  public static final String DISPLAY_SOUNDINGS_KEY = "displaySoundings";
  public static final String DISPLAY_TEXT_KEY = "displayText";
  public static final String DISPLAY_TEXT_GROUPS_KEY = "displayTextGroups";
  public static final String DISPLAY_UNDERSCALE_INDICATION_KEY = "displayUnderscaleIndication";
  public static final String POINT_SYMBOL_TYPE_KEY = "pointSymbolType";
  public static final String SAFETY_CONTOUR_KEY = "safetyContour";
  public static final String SAFETY_DEPTH_KEY = "safetyDepth";
  public static final String SCALE_DENOMINATORS_KEY = "scaleDenominators";
  public static final String SHALLOW_CONTOUR_KEY = "shallowContour";
  public static final String UNDERSCALE_INDICATION_COLOR_KEY = "underscaleIndicationColor";
  public static final String USE_ABBREVIATIONS_KEY = "useAbbreviations";
  public static final String TWO_SHADES_KEY = "twoShades";
  public static final String USE_NATIONAL_LANGUAGE_KEY = "useNationalLanguage";
  /**
   * Unlike the other keys, this one is the settings property's own name rather than a literal, so
   * it changes whenever that property name changes.
   */
  public static final String OBJECT_CLASS_SELECTION_ENABLED_KEY = TLcdS52DisplaySettings.OBJECT_CLASS_SELECTION_ENABLED_PROPERTY.getName();
  public static final String OBJECT_CLASSES_KEY = "objectClasses";
  public static final String DISPLAY_LAND_AREAS_KEY = "displayLandAreas";
  public static final String DATE_FILTER_VALUE_KEY = "dateFilterValue";
  public static final String BEAM_KEY = "beam";
  public static final String AIR_DRAFT_KEY = "airDraft";

  /**
   * Stored spellings that the read helpers accept besides whatever the enum's fromValue accepts;
   * they are compared first, and any other string goes to fromValue. saveSettings writes the
   * toValue form, not these strings.
   */
  private static final String PLAIN_AREA_BOUNDARY_VALUE = "PLAIN_AREA_BOUNDARY_SYMBOLS";
  private static final String SYMBOLIZED_AREA_BOUNDARY_VALUE = "SYMBOLIZED_AREA_BOUNDARY_SYMBOLS";
  private static final String PAPER_CHART_POINT_VALUE = "PAPER_CHART_POINT_SYMBOLS";
  private static final String SIMPLIFIED_POINT_VALUE = "SIMPLIFIED_POINT_SYMBOLS";
  private static final String DISPLAY_BASE_VALUE = "DISPLAYBASE";
  private static final String STANDARD_VALUE = "STANDARD";
  private static final String OTHER_VALUE = "OTHER";
  private static final String DAY_BRIGHT_COLORS_VALUE = "DAY_BRIGHT_COLORS";
  private static final String DUSK_COLORS_VALUE = "DUSK_COLORS";
  private static final String NIGHT_COLORS_VALUE = "NIGHT_COLORS";

  /**
   * Prefixes exposed for callers; the layer prefix is the painter prefix with "layer." in front,
   * giving "layer.s52painter.".
   */
  public static final String S52_PAINTER_PREFIX = "s52painter.";
  public static final String LAYER_S52_PAINTER_PREFIX = "layer." + S52_PAINTER_PREFIX;

  /**
   * Type name that a TLcdS57ModelDescriptor must report for hasS57TypeName to accept it.
   */
  private static final String S57_PRODUCT_NAME = "S-57";

  /**
   * Logged, and also passed to the optional warning logger, when loadSettings finds object class
   * selection enabled and object classes set while the display category is not OTHER.
   */
  public static final String INVALID_SETTINGS_WARNING = "Detected invalid S-52 display settings configuration. Object class filtering was detected but \nthe display category is not 'OTHER'. Therefor, object class filtering has been disabled.\nThis can happen when opening for example a legacy workspace originating from an older version of Lucy. \nIt can be enabled again either: \n - by using the S-52 display settings customizer panel in Lucy by choosing display category 'OTHER'\n - by modifying the TLcdS52DisplaySettings instance by setting the display category to 'OTHER' and \n   enabling object class selection by invoking TLcdS52DisplaySettings#setObjectClassSelectionEnabled(true).\n";

  /**
   * Returns the S-52 display settings for the given product type, creating and registering new ones if none exist yet.
   * IENC is looked up as ENC.
   *
   * @param aServices The services to look up and register the settings in.
   * @param aProductType The input product type.
   */
  public static TLcdS52DisplaySettings getDisplaySettings( ServiceLookup aServices, ELcdS57ProductType aProductType ) {
    // IENC is looked up as ENC, so both product types share one registered settings object; a new
    // object is built with the product type used for the lookup.
    ELcdS57ProductType productType = aProductType == ELcdS57ProductType.IENC ? ELcdS57ProductType.ENC : aProductType;
    // Takes the first registered settings object whose product type equals the lookup type; if
    // several match, the result depends on the order in which getAll returns them.
    Optional<TLcdS52DisplaySettings> settings = aServices.getAll( TLcdS52DisplaySettings.class ).stream().filter( potentialSettings -> potentialSettings.getProductType() == productType ).findFirst();
    if ( settings.isPresent() ) {
      return settings.get();
    } else {
      TLcdS52DisplaySettings newSettings = new TLcdS52DisplaySettings( productType );
      // The orange underscale color is set only on newly created settings; loadSettings can still
      // replace it with a stored color.
      newSettings.setUnderscaleIndicationColor( new Color( 245, 140, 0 ) );
      // Because the new object is registered, the next call for the same product type, or for IENC
      // after ENC, finds this object instead of creating another.
      aServices.register( newSettings );
      return newSettings;
    }
  }

  /**
   * Builds the handler from store entries under the prefix followed by
   * "invalidCellExceptionHandler", passes the services and null to SettingsObjectFactory, and
   * casts the result to the handler type.
   */
  public static ILcdS57InvalidCellExceptionHandler createInvalidCellExceptionHandler( SettingsStore aStore, String aPrefix, ServiceLookup aServices ) {
    return (ILcdS57InvalidCellExceptionHandler) SettingsObjectFactory.create( aStore, aPrefix + "invalidCellExceptionHandler", ILcdS57InvalidCellExceptionHandler.class, aServices, null );
  }

  /**
   * Same as the four-argument form with no extra warning logger, so the invalid-settings warning
   * goes only to LOGGER.
   */
  public static void loadSettings( TLcdS52DisplaySettings aSettings, String aPrefix, SettingsStore aStore ) {
    loadSettings( aSettings, aPrefix, aStore, null );
  }

  public static void loadSettings( TLcdS52DisplaySettings aSettings, String aPrefix, SettingsStore aStore, M aWarningLogger ) {
    // The four enum settings are read through helpers that accept both the named spellings and
    // toValue strings. The display category must be set here because the check at the end reads it
    // back.
    aSettings.setValue( TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY, readAreaBoundarySymbolType( aStore, aPrefix, aSettings ) );

    aSettings.setValue( TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY, readColorScheme( aStore, aPrefix, aSettings ) );
    aSettings.setValue( TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY, readDisplayCategory( aStore, aPrefix, aSettings ) );

    aSettings.setValue( TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY, readPointSymbolType( aStore, aPrefix, aSettings ) );

    // List settings are stored as int arrays. The current list is converted to an int[] to serve
    // as the default, and the stored or default array is converted back to a list. These lists
    // must not be null, because toIntArray calls size on them.
    aSettings.setValue( TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY, toIntegerList( aStore.getIntArray( aPrefix + DISPLAY_TEXT_GROUPS_KEY, toIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY ) ) ) ) );
    aSettings.setValue( TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY, toIntegerList( aStore.getIntArray( aPrefix + SCALE_DENOMINATORS_KEY, toIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY ) ) ) ) );
    // Object classes are read back without duplicates, in first-seen order; for example, a stored
    // [5, 2, 5, 9] becomes [5, 2, 9].
    aSettings.setValue( TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY, toDistinctIntegerList( aStore.getIntArray( aPrefix + OBJECT_CLASSES_KEY, toIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY ) ) ) ) );

    // Each scalar setting uses its current value as the default, so a key missing from the store
    // leaves that setting as it was.
    aSettings.setDeepContour( aStore.getDouble( aPrefix + DEEP_CONTOUR_KEY, aSettings.getDeepContour() ) );
    aSettings.setDisplayChartBoundaries( aStore.getBoolean( aPrefix + DISPLAY_CHART_BOUNDARIES_KEY, aSettings.isDisplayChartBoundaries() ) );
    aSettings.setDisplayFullLengthLightSectorLines( aStore.getBoolean( aPrefix + DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY, aSettings.isDisplayFullLengthLightSectorLines() ) );
    aSettings.setDisplayIsolatedDangersInShallowWater( aStore.getBoolean( aPrefix + DISPLAY_ISOLATED_DANGERS_KEY, aSettings.isDisplayIsolatedDangersInShallowWater() ) );
    aSettings.setDisplayMetaData( aStore.getBoolean( aPrefix + DISPLAY_META_DATA_KEY, aSettings.isDisplayMetaData() ) );
    aSettings.setDisplayObjectsOutsideView( aStore.getBoolean( aPrefix + DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY, aSettings.isDisplayObjectsOutsideView() ) );
    aSettings.setDisplayOverscaleIndication( aStore.getBoolean( aPrefix + DISPLAY_OVERSCALE_INDICATION_KEY, aSettings.isDisplayOverscaleIndication() ) );
    aSettings.setDisplayShallowPattern( aStore.getBoolean( aPrefix + SHALLOW_PATTERN_KEY, aSettings.isDisplayShallowPattern() ) );
    aSettings.setDisplaySoundings( aStore.getBoolean( aPrefix + DISPLAY_SOUNDINGS_KEY, aSettings.isDisplaySoundings() ) );
    aSettings.setDisplayText( aStore.getBoolean( aPrefix + DISPLAY_TEXT_KEY, aSettings.isDisplayText() ) );
    aSettings.setDisplayUnderscaleIndication( aStore.getBoolean( aPrefix + DISPLAY_UNDERSCALE_INDICATION_KEY, aSettings.isDisplayUnderscaleIndication() ) );
    aSettings.setSafetyContour( aStore.getDouble( aPrefix + SAFETY_CONTOUR_KEY, aSettings.getSafetyContour() ) );
    aSettings.setSafetyDepth( aStore.getDouble( aPrefix + SAFETY_DEPTH_KEY, aSettings.getSafetyDepth() ) );
    aSettings.setShallowContour( aStore.getDouble( aPrefix + SHALLOW_CONTOUR_KEY, aSettings.getShallowContour() ) );
    aSettings.setUnderscaleIndicationColor( aStore.getColor( aPrefix + UNDERSCALE_INDICATION_COLOR_KEY, aSettings.getUnderscaleIndicationColor() ) );
    aSettings.setUseAbbreviations( aStore.getBoolean( aPrefix + USE_ABBREVIATIONS_KEY, aSettings.isUseAbbreviations() ) );
    aSettings.setUseTwoShades( aStore.getBoolean( aPrefix + TWO_SHADES_KEY, aSettings.isUseTwoShades() ) );
    aSettings.setUseNationalLanguage( aStore.getBoolean( aPrefix + USE_NATIONAL_LANGUAGE_KEY, aSettings.isUseNationalLanguage() ) );
    // Unlike the other settings, this one defaults to true rather than to the current value when
    // the key is absent; the check at the end may turn it off again.
    aSettings.setObjectClassSelectionEnabled( aStore.getBoolean( aPrefix + OBJECT_CLASS_SELECTION_ENABLED_KEY, true ) );
    aSettings.setDisplayLandAreas( aStore.getBoolean( aPrefix + DISPLAY_LAND_AREAS_KEY, aSettings.isDisplayLandAreas() ) );
    // The date is written as a long but read back as an object and cast to String before being
    // parsed as epoch milliseconds, so the store is expected to return it in string form. With no
    // stored date, the current date filter is kept.
    Object newDate = aStore.getObject( aPrefix + DATE_FILTER_VALUE_KEY, null );
    if ( newDate != null ) {
      aSettings.setDateFilterValue( new Date( Long.parseLong( (String) newDate ) ) );
    }
    aSettings.setBeam( aStore.getDouble( aPrefix + BEAM_KEY, aSettings.getBeam() ) );
    aSettings.setAirDraft( aStore.getDouble( aPrefix + AIR_DRAFT_KEY, aSettings.getAirDraft() ) );

    // Object class filtering is only valid for display category OTHER
    ELcdS52DisplayCategory displayCategory = ELcdS52DisplayCategory.values()[aSettings.getDisplayCategory()];
    // Example: settings with category STANDARD, a non-null object class list and selection enabled
    // end with selection disabled and the warning logged. With category OTHER, or with a null
    // list, nothing changes.
    if ( ( ELcdS52DisplayCategory.OTHER != displayCategory ) && aSettings.getObjectClasses() != null && aSettings.isObjectClassSelectionEnabled() ) {
      aSettings.setObjectClassSelectionEnabled( false );
      String warning = INVALID_SETTINGS_WARNING;
      LOGGER.warn( warning );
      // The extra logger is optional; the warning always goes to LOGGER first.
      if ( aWarningLogger != null ) {
        aWarningLogger.warn( warning );
      }
    }
  }

  /**
   * Collects every setting into one SettingsProperties under the same prefixed keys that
   * loadSettings reads, then hands them to the store in a single save call. Enum settings are
   * written in their toValue form.
   */
  public static void saveSettings( TLcdS52DisplaySettings aSettings, String aPrefix, SettingsStore aStore ) {
    SettingsProperties properties = new SettingsProperties();
    properties.putString( aPrefix + AREA_BOUNDARY_SYMBOL_TYPE_KEY, ELcdS52AreaBoundarySymbol.toValue( (ELcdS52AreaBoundarySymbol) aSettings.getValue( TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY ) ) );
    properties.putString( aPrefix + COLOR_TYPE_KEY, ELcdS52ColorScheme.toValue( (ELcdS52ColorScheme) aSettings.getValue( TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY ) ) );
    properties.putString( aPrefix + DISPLAY_CATEGORY_KEY, ELcdS52DisplayCategory.toValue( (ELcdS52DisplayCategory) aSettings.getValue( TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY ) ) );
    properties.putString( aPrefix + POINT_SYMBOL_TYPE_KEY, ELcdS52PointSymbol.toValue( (ELcdS52PointSymbol) aSettings.getValue( TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY ) ) );
    properties.putIntArray( aPrefix + DISPLAY_TEXT_GROUPS_KEY, toIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY ) ) );
    properties.putIntArray( aPrefix + SCALE_DENOMINATORS_KEY, toIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY ) ) );
    // Object classes are deduplicated through a HashSet before writing, so the saved order need
    // not match the list order.
    properties.putIntArray( aPrefix + OBJECT_CLASSES_KEY, toDistinctIntArray( (List<Integer>) aSettings.getValue( TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY ) ) );
    properties.putDouble( aPrefix + DEEP_CONTOUR_KEY, aSettings.getDeepContour() );
    properties.putBoolean( aPrefix + DISPLAY_CHART_BOUNDARIES_KEY, aSettings.isDisplayChartBoundaries() );
    properties.putBoolean( aPrefix + DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY, aSettings.isDisplayFullLengthLightSectorLines() );
    properties.putBoolean( aPrefix + DISPLAY_ISOLATED_DANGERS_KEY, aSettings.isDisplayIsolatedDangersInShallowWater() );
    properties.putBoolean( aPrefix + DISPLAY_META_DATA_KEY, aSettings.isDisplayMetaData() );
    properties.putBoolean( aPrefix + DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY, aSettings.isDisplayObjectsOutsideView() );
    properties.putBoolean( aPrefix + DISPLAY_OVERSCALE_INDICATION_KEY, aSettings.isDisplayOverscaleIndication() );
    properties.putBoolean( aPrefix + SHALLOW_PATTERN_KEY, aSettings.isDisplayShallowPattern() );
    properties.putBoolean( aPrefix + DISPLAY_SOUNDINGS_KEY, aSettings.isDisplaySoundings() );
    properties.putBoolean( aPrefix + DISPLAY_TEXT_KEY, aSettings.isDisplayText() );
    properties.putBoolean( aPrefix + DISPLAY_UNDERSCALE_INDICATION_KEY, aSettings.isDisplayUnderscaleIndication() );
    properties.putDouble( aPrefix + SAFETY_CONTOUR_KEY, aSettings.getSafetyContour() );
    properties.putDouble( aPrefix + SAFETY_DEPTH_KEY, aSettings.getSafetyDepth() );
    properties.putDouble( aPrefix + SHALLOW_CONTOUR_KEY, aSettings.getShallowContour() );
    properties.putColor( aPrefix + UNDERSCALE_INDICATION_COLOR_KEY, aSettings.getUnderscaleIndicationColor() );
    properties.putBoolean( aPrefix + USE_ABBREVIATIONS_KEY, aSettings.isUseAbbreviations() );
    properties.putBoolean( aPrefix + TWO_SHADES_KEY, aSettings.isUseTwoShades() );
    properties.putBoolean( aPrefix + USE_NATIONAL_LANGUAGE_KEY, aSettings.isUseNationalLanguage() );
    properties.putBoolean( aPrefix + OBJECT_CLASS_SELECTION_ENABLED_KEY, aSettings.isObjectClassSelectionEnabled() );
    properties.putBoolean( aPrefix + DISPLAY_LAND_AREAS_KEY, aSettings.isDisplayLandAreas() );
    // A null date filter writes no entry; loadSettings then keeps whatever date filter the
    // settings already hold instead of clearing it.
    if ( aSettings.getDateFilterValue() != null ) {
      properties.putLong( aPrefix + DATE_FILTER_VALUE_KEY, aSettings.getDateFilterValue().getTime() );
    }
    properties.putDouble( aPrefix + BEAM_KEY, aSettings.getBeam() );
    properties.putDouble( aPrefix + AIR_DRAFT_KEY, aSettings.getAirDraft() );
    aStore.save( properties );
  }

  /**
   * Copies the values into a HashSet, so duplicates are dropped and the array follows the set's
   * iteration order; [5, 2, 5] yields an array of length 2.
   */
  private static int[] toDistinctIntArray( List<Integer> aValue ) {
    Set<Integer> integers = new HashSet<>( aValue );
    int[] intArray = new int[integers.size()];
    int i = 0;
    for ( Integer integer : integers ) {
      intArray[i] = integer;
      ++i;
    }
    return intArray;
  }

  /**
   * Copies the list element by element into an int[] of the same length, keeping order and
   * duplicates, unlike toDistinctIntArray.
   */
  private static int[] toIntArray( List<Integer> aValue ) {
    int[] intArray = new int[aValue.size()];
    for ( int i = 0; i < aValue.size(); ++i ) {
      intArray[i] = aValue.get( i );
    }
    return intArray;
  }

  /**
   * Boxes each int into a new list of the same length and order.
   */
  private static List<Integer> toIntegerList( int[] aValue ) {
    List<Integer> integerList = new ArrayList<>( aValue.length );
    for ( int i : aValue ) {
      integerList.add( i );
    }
    return integerList;
  }

  /**
   * Keeps only the first occurrence of each value and preserves order. Each contains check scans
   * the list built so far, so the cost grows with the square of the array length.
   */
  private static List<Integer> toDistinctIntegerList( int[] aValue ) {
    List<Integer> integerList = new ArrayList<>( aValue.length );
    for ( int i : aValue ) {
      if ( !integerList.contains( i ) ) {
        integerList.add( i );
      }
    }
    return integerList;
  }

  /**
   * The default passed to getString is the current setting's toValue form, so when no entry is
   * stored, the current symbol type is read back through fromValue. The two named spellings are
   * checked before fromValue.
   */
  private static ELcdS52AreaBoundarySymbol readAreaBoundarySymbolType( SettingsStore aStore, String aPrefix, TLcdS52DisplaySettings aSettings ) {
    String valueId = aStore.getString( aPrefix + AREA_BOUNDARY_SYMBOL_TYPE_KEY, ELcdS52AreaBoundarySymbol.toValue( (ELcdS52AreaBoundarySymbol) aSettings.getValue( TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY ) ) );
    if ( PLAIN_AREA_BOUNDARY_VALUE.equals( valueId ) ) {
      return ELcdS52AreaBoundarySymbol.PLAIN;
    } else if ( SYMBOLIZED_AREA_BOUNDARY_VALUE.equals( valueId ) ) {
      return ELcdS52AreaBoundarySymbol.SYMBOLIZED;
    } else {
      return ELcdS52AreaBoundarySymbol.fromValue( valueId );
    }
  }

  /**
   * Follows the same scheme as readAreaBoundarySymbolType for point symbols: two named spellings
   * map directly, and any other string goes through fromValue.
   */
  private static ELcdS52PointSymbol readPointSymbolType( SettingsStore aStore, String aPrefix, TLcdS52DisplaySettings aSettings ) {
    String valueId = aStore.getString( aPrefix + POINT_SYMBOL_TYPE_KEY, ELcdS52PointSymbol.toValue( (ELcdS52PointSymbol) aSettings.getValue( TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY ) ) );
    if ( PAPER_CHART_POINT_VALUE.equals( valueId ) ) {
      return ELcdS52PointSymbol.PAPER_CHART;
    } else if ( SIMPLIFIED_POINT_VALUE.equals( valueId ) ) {
      return ELcdS52PointSymbol.SIMPLIFIED;
    } else {
      return ELcdS52PointSymbol.fromValue( valueId );
    }
  }

  /**
   * Three named spellings map to DISPLAY_BASE, STANDARD and OTHER; any other string, including the
   * toValue default, goes through fromValue.
   */
  private static ELcdS52DisplayCategory readDisplayCategory( SettingsStore aStore, String aPrefix, TLcdS52DisplaySettings aSettings ) {
    String valueId = aStore.getString( aPrefix + DISPLAY_CATEGORY_KEY, ELcdS52DisplayCategory.toValue( (ELcdS52DisplayCategory) aSettings.getValue( TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY ) ) );
    if ( DISPLAY_BASE_VALUE.equals( valueId ) ) {
      return ELcdS52DisplayCategory.DISPLAY_BASE;
    } else if ( STANDARD_VALUE.equals( valueId ) ) {
      return ELcdS52DisplayCategory.STANDARD;
    } else if ( OTHER_VALUE.equals( valueId ) ) {
      return ELcdS52DisplayCategory.OTHER;
    } else {
      return ELcdS52DisplayCategory.fromValue( valueId );
    }
  }

  /**
   * DAY_BRIGHT_COLORS, DUSK_COLORS and NIGHT_COLORS map to DAY, DUSK and NIGHT; any other string
   * goes through fromValue.
   */
  private static ELcdS52ColorScheme readColorScheme( SettingsStore aStore, String aPrefix, TLcdS52DisplaySettings aSettings ) {
    String valueId = aStore.getString( aPrefix + COLOR_TYPE_KEY, ELcdS52ColorScheme.toValue( (ELcdS52ColorScheme) aSettings.getValue( TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY ) ) );
    if ( DAY_BRIGHT_COLORS_VALUE.equals( valueId ) ) {
      return ELcdS52ColorScheme.DAY;
    } else if ( DUSK_COLORS_VALUE.equals( valueId ) ) {
      return ELcdS52ColorScheme.DUSK;
    } else if ( NIGHT_COLORS_VALUE.equals( valueId ) ) {
      return ELcdS52ColorScheme.NIGHT;
    } else {
      return ELcdS52ColorScheme.fromValue( valueId );
    }
  }

  /**
   * Returns true if the model and, for a model tree, all models in it are not null and have a
   * {@link TLcdS57LevelModelDescriptor}, {@link TLcdS57ModelDescriptor} or {@link TLcdS57CatalogueModelDescriptor}.
   */
  public static boolean isAllS57Models( ILcdModel aModel ) {
    // An o is checked itself and then through its children; any other model, including null, is
    // checked as a single node, and null yields false.
    if ( aModel instanceof o ) {
      boolean isAll = isS57Node( aModel );
      // Visits indices 0 to aak()-1 through dQ and recurses on each one. The && isAll condition
      // ends the loop at the first child that fails, so a node that fails its own check skips its
      // children entirely.
      for ( int i = 0; i < ( (o) aModel ).aak() && isAll; i++ ) {
        isAll = isAllS57Models( ( (o) aModel ).dQ( i ) );
      }
      return isAll;
    } else {
      return isS57Node( aModel );
    }
  }

  /**
   * A node passes when it is not null and its descriptor is an S-57 model, level or catalogue
   * descriptor.
   */
  private static boolean isS57Node( ILcdModel aModel ) {
    return aModel != null && ( hasS57ModelDescriptor( aModel ) || hasS57LevelOrCatalogueDescriptor( aModel ) );
  }

  private static boolean hasS57ModelDescriptor( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor;
  }

  /**
   * The descriptor may be fetched twice; the node passes when it is either a level or a catalogue
   * descriptor.
   */
  private static boolean hasS57LevelOrCatalogueDescriptor( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdS57LevelModelDescriptor || aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
  }

  /**
   * Returns true if the model and, for a model tree, all models in it are not null and either are of type S-57
   * or have a {@link TLcdS57LevelModelDescriptor} or {@link TLcdS57CatalogueModelDescriptor}.
   */
  public static boolean isAllS57ModelsByTypeName( ILcdModel aModel ) {
    // Same recursive walk as isAllS57Models, but each node is tested with isS57NodeByTypeName.
    if ( aModel instanceof o ) {
      boolean isAll = isS57NodeByTypeName( aModel );
      for ( int i = 0; i < ( (o) aModel ).aak() && isAll; i++ ) {
        isAll = isAllS57ModelsByTypeName( ( (o) aModel ).dQ( i ) );
      }
      return isAll;
    } else {
      return isS57NodeByTypeName( aModel );
    }
  }

  /**
   * Package-visible node test: a plain S-57 model descriptor counts only when its type name is
   * exactly "S-57", while level and catalogue descriptors pass whatever their type name.
   */
  static boolean isS57NodeByTypeName( ILcdModel aModel ) {
    return aModel != null && ( hasS57TypeName( aModel ) || hasS57LevelOrCatalogueDescriptor( aModel ) );
  }

  private static boolean hasS57TypeName( ILcdModel aModel ) {
    // Both conditions must hold: the descriptor must be a TLcdS57ModelDescriptor and must report
    // the type name "S-57". Because equals is called on the constant, a null type name gives
    // false.
    return hasS57ModelDescriptor( aModel ) && S57_PRODUCT_NAME.equals( aModel.getModelDescriptor().getTypeName() );
  }

}
