/*
 * Models a PIM track as a lon-lat 4D path plus a MIL-STD 2525 symbol, a name, a unit height and
 * one optional name per way point. The symbol's code decides the track type. The type picks the
 * performance preset applied to the path and how altitude (getZ2) and pitch (getY) are derived.
 * pointNames is kept parallel to the path's points by the insert and remove overrides, and
 * storeState/restoreState copy everything into and out of an undo map. The track is also exposed
 * read-only as a data object with three properties.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.internal.lucy.addons.pim.preview.AircraftPerformance;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.Map;

/**
 * Object maintaining the properties of a PIM track: a 4D path with an MS2525b symbol, a type and named way points.
 */
class PIMTrack extends LonLat4DPath implements ILcdDataObject, ILcdFeatured {

  /**
   * Prefix of MODEL_ID, the id of the data model built below.
   */
  static final String NAMESPACE = "http://www.luciad.com/datamodel/PIM/1.0/";
  private static final String MODEL_ID = NAMESPACE + "PIM";
  private static final String DATA_TYPE_NAME = "PIMDataType";

  /**
   * Three localized names; getFeatureCount returns their count, 3, and their order matches the
   * values getValue returns for indices 0 to 2.
   */
  static final String[] FEATURE_NAMES = {
      TLcyLang.getString( "Name" ),
      TLcyLang.getString( "Default Speed" ),
      TLcyLang.getString( "Start Date" ) };
  static {
    // The descriptor is created only to derive DATA_MODEL from it; MODEL_ID and DATA_TYPE_NAME
    // name the model and its type.
    PimTrackModel.PimTrackModelDescriptor descriptor = new PimTrackModel.PimTrackModelDescriptor(
        "dummy",
        "dummy" );
    DATA_MODEL = TLinFeaturedDataObjectUtil.createDataModelFromFeaturedDescriptor( descriptor, MODEL_ID, DATA_TYPE_NAME, PIMTrack.class );
  }

  /**
   * Declared without an initializer, so the value assigned in the static block above is kept; an
   * initializer such as "= null" here would run afterwards and wipe it out.
   */
  static TLcdDataModel DATA_MODEL;
  /**
   * Value classes in property order: name (String), default speed (measure) and start date (Date),
   * the same order getValue switches on.
   */
  final static Class[] PROPERTY_CLASSES = new Class[]{
      String.class,
      ILcdISO19103Measure.class,
      Date.class,
  };

  private static final String KEY_PREFIX2 = "";

  private static final String TYPE_KEY = KEY_PREFIX2 + "type";
  private static final String NAME_KEY = "name";
  private static final String UNIT_HEIGHT_KEY =  KEY_PREFIX2 + "unitHeight";
  private static final String NAMES_KEY = KEY_PREFIX2 + "names";
  private static final String INTERPOLATION_MODE_KEY = KEY_PREFIX2 + "interpolationMode";

  /**
   * Half the sampling window of getY: speeds are read this far before and after the given time, 4
   * seconds apart in all.
   */
  private static final int TIME_OFFSET_MS = 2000;

  private static final double GRAVITY = 9.81;

  /**
   * Type constants; they are the keys of createPreset and applyPreset, the results of typeFromCode
   * and what storeState records.
   */
  static final int FIXED_WING_TYPE = 0;
  static final int ROTARY_WING_TYPE = 1;
  static final int GROUND_TYPE = 2;
  static final int SEA_SURFACE_TYPE = 3;
  static final int SUBSURFACE_TYPE = 4;

  /**
   * One preset per type, built once in the static block below and shared by every track that
   * applies it.
   */
  static final AircraftPerformance FIXED_WING_PRESET;
  static final AircraftPerformance ROTARY_WING_PRESET;
  static final AircraftPerformance GROUND_PRESET;
  static final AircraftPerformance SEA_SURFACE_PRESET;
  static final AircraftPerformance SUBSURFACE_PRESET;

  static {
    FIXED_WING_PRESET = createPreset(FIXED_WING_TYPE);
    ROTARY_WING_PRESET = createPreset(ROTARY_WING_TYPE);
    GROUND_PRESET = createPreset(GROUND_TYPE);
    SEA_SURFACE_PRESET = createPreset(SEA_SURFACE_TYPE);
    SUBSURFACE_PRESET = createPreset(SUBSURFACE_TYPE);
  }

  /**
   * Builds the performance settings of one type; any value other than the five constants throws
   * IllegalArgumentException. Only the fixed wing preset sets no holding leg length or holding
   * turn radius.
   */
  private static AircraftPerformance createPreset(int aType) {
    switch (aType) {
      case FIXED_WING_TYPE: {
        AircraftPerformance fixed_wing_aps = new AircraftPerformance();
        fixed_wing_aps.setDisplayName( "Fixed Wing" );
        fixed_wing_aps.setDefaultSpeed( 100.0 );
        fixed_wing_aps.setMinimumTurnRadius( 2000.0 );
        return fixed_wing_aps;
      }
      case ROTARY_WING_TYPE: {
        AircraftPerformance rotary_wing_aps = new AircraftPerformance();
        rotary_wing_aps.setDisplayName( "Rotary Wing" );
        // 50 / 3.0 is about 16.67; ground uses 25 / 3.0, about 8.33, and both water types use 25 /
        // 6.0, about 4.17.
        rotary_wing_aps.setDefaultSpeed( 50 / 3.0  );
        rotary_wing_aps.setMinimumTurnRadius( 150.0 );
        rotary_wing_aps.setHoldingLegLength( 300.0 );
        rotary_wing_aps.setHoldingTurnRadius( 1.0 );
        return rotary_wing_aps;
      }
      case GROUND_TYPE: {
        AircraftPerformance ground_aps = new AircraftPerformance();
        ground_aps.setDisplayName( "Ground" );
        ground_aps.setDefaultSpeed( 25 / 3.0  );
        ground_aps.setMinimumTurnRadius( 30.0 );
        ground_aps.setHoldingLegLength( 300.0 );
        ground_aps.setHoldingTurnRadius( 5.0 );
        return ground_aps;
      }
      case SEA_SURFACE_TYPE: {
        AircraftPerformance sea_surface_aps = new AircraftPerformance();
        sea_surface_aps.setDisplayName( "Sea Surface" );
        sea_surface_aps.setDefaultSpeed( 25 / 6.0  );
        sea_surface_aps.setMinimumTurnRadius( 30.0 );
        sea_surface_aps.setHoldingLegLength( 300.0 );
        sea_surface_aps.setHoldingTurnRadius( 1.0 );
        return sea_surface_aps;
      }
      case SUBSURFACE_TYPE: {
        AircraftPerformance subsurface_aps = new AircraftPerformance();
        subsurface_aps.setDisplayName( "Subsurface" );
        subsurface_aps.setDefaultSpeed( 25 / 6.0  );
        subsurface_aps.setMinimumTurnRadius( 30.0 );
        subsurface_aps.setHoldingLegLength( 300.0 );
        subsurface_aps.setHoldingTurnRadius( 1.0 );
        return subsurface_aps;
      }
      default: {
        throw new IllegalArgumentException( "Types should be one of the defined constants!" );
      }
    }
  }

  private static final String MS2525_CODE_KEY = KEY_PREFIX2 + "";
  private static final String POINT_NAMES_KEY = KEY_PREFIX2 + "";
  private static final String TEXT_MODIFIER_PREFIX = KEY_PREFIX2 + "";
  private static final String SYMBOL_KEY = KEY_PREFIX2 + "";
  private static final String UNIT_KEY = KEY_PREFIX2 + "";

  /**
   * Shared across all tracks: each new track takes the current value as its name and then
   * increments it, so the first tracks are named "1", "2", and so on.
   */
  private static int nameCounter = 1;

  private String fName = "" + nameCounter++;
  /**
   * The code of this symbol is what getType reads, so the type always follows the symbol.
   */
  private ILcdEditableMS2525bCoded symbol = new MS2525Object( "" );
  /**
   * Lift added to every position produced by setPointAt; 0 until set.
   */
  private float unitHeight;

  /**
   * One entry per way point, parallel to the path's points; a null entry means the point shows its
   * default name.
   */
  private ArrayList pointNames = new ArrayList();

  /**
   * Create a new PIM element with default values.
   */
  public PIMTrack() {
    this( new ILcd3DEditablePoint[0], 83.333336F );
  }

  /**
   * Create a new PIM element with the given way points and a speed.
   *
   * @param a3DEditablePointArray The initial way points.
   * @param aDefaultSpeed    The speed to move along the path, in m/s.
   */
  public PIMTrack( ILcd3DEditablePoint[] a3DEditablePointArray, float aDefaultSpeed ) {
    this( a3DEditablePointArray, aDefaultSpeed, true );
  }

  public PIMTrack( ILcd3DEditablePoint[] a3DEditablePointArray, float aDefaultSpeed, boolean aWayPointsGiven ) {
    super( a3DEditablePointArray, aDefaultSpeed, aWayPointsGiven );
    // One null name per initial point, so pointNames starts with the same size as the path.
    for ( int i = 0; i < a3DEditablePointArray.length; i++) {
      pointNames.add( null );
    }
    // The fixed wing preset is applied whatever the symbol is, until setSymbol or setType applies
    // another.
    setAircraftPerformanceSettings( FIXED_WING_PRESET );
  }

  public Object clone() {
    // super.clone does not clone the symbol+pointNames. We need to do that.
    PIMTrack clone = (PIMTrack) super.clone();
    // The symbol is cloned, so editing the copy's symbol leaves this track's symbol untouched.
    clone.symbol = (ILcdEditableMS2525bCoded) this.symbol.clone();
    // A new list holding the same name strings; later insertions or renames on one track do not
    // reach the other.
    clone.pointNames = (ArrayList) this.pointNames.clone();
    return clone;
  }

  /**
   * Returns the MS2525b object for this Pim element.
   */
  public ILcdEditableMS2525bCoded getSymbol() {
    return symbol;
  }

  /**
   * Sets the MS2525b object for this Pim element.
   */
  public void setSymbol( ILcdEditableMS2525bCoded aMS2525bCoded ) {
    symbol = aMS2525bCoded;
    // Replacing the symbol also reapplies the preset of the type its code encodes, overwriting the
    // current performance settings.
    applyPreset( typeFromCode( aMS2525bCoded.getMS2525Code() ) );
  }

  /**
   * Returns the type of the PIM element. This method is equivalent to <code>typeFromCode( getSymbol().getMS2525Code() );</code>
   *
   * @return The type expressed by the SIC character. One of the defined constants.
   */
  public int getType() {
    return typeFromCode( getSymbol().getMS2525Code() );
  }

  /**
   * Reads the type from the code: its third character picks air, ground, sea surface or
   * subsurface, and for air the sixth character picks fixed ('F') or rotary ('H') wing. The code
   * must be at least 3 characters long, and 6 when the third is 'A', or charAt throws. For
   * example, a code with 'A' third and 'H' sixth gives ROTARY_WING_TYPE.
   */
  static int typeFromCode( String aMS2525bCode ) {
    char type_char = aMS2525bCode.charAt( 2 );
    switch (type_char) {
      case 'A': {
        char ftype_char = aMS2525bCode.charAt( 5 );
        if ( ftype_char == 'F' ) {
          return FIXED_WING_TYPE;
        } else if ( ftype_char == 'H' ) {
          return ROTARY_WING_TYPE;
        }
        // An air code with any other sixth character falls through to the fixed wing default.
        break;
      }
      case 'G': {
        return GROUND_TYPE;
      }
      case 'S': {
        return SEA_SURFACE_TYPE;
      }
      case 'U': {
        return SUBSURFACE_TYPE;
      }
    }
    // Any unlisted third character also gives FIXED_WING_TYPE, so this method throws nothing for a
    // long enough code.
    return FIXED_WING_TYPE;
  }

  /**
   * Sets an element type: fixed wing, rotary wing, ground etc. The type will be indicated in the MS2525b object
   * and will cause the flight performance settings to be adjusted.
   *
   * @param aType One of the defined constants.
   */
  public void setType( int aType ) {
    switch (aType) {
      case FIXED_WING_TYPE: {
        getSymbol().setMS2525Code( "" );
        break;
      }
      case ROTARY_WING_TYPE: {
        getSymbol().setMS2525Code( "" );
        break;
      }
      case GROUND_TYPE: {
        getSymbol().setMS2525Code( "" );
        break;
      }
      case SEA_SURFACE_TYPE: {
        getSymbol().setMS2525Code( "" );
        break;
      }
      case SUBSURFACE_TYPE: {
        getSymbol().setMS2525Code( "" );
        break;
      }
      default: {
        throw new IllegalArgumentException( "The type must be one of the defined constants!" );
      }
    }
    // Reached only for a valid type; an unknown type throws in the switch above before the symbol
    // is touched.
    applyPreset( aType );
  }

  private void applyPreset( int aType ) {
    switch (aType) {
      case FIXED_WING_TYPE: {
        setAircraftPerformanceSettings( FIXED_WING_PRESET );
        break;
      }
      case ROTARY_WING_TYPE: {
        setAircraftPerformanceSettings( ROTARY_WING_PRESET );
        break;
      }
      case GROUND_TYPE: {
        setAircraftPerformanceSettings( GROUND_PRESET );
        break;
      }
      case SEA_SURFACE_TYPE: {
        setAircraftPerformanceSettings( SEA_SURFACE_PRESET );
        break;
      }
      case SUBSURFACE_TYPE: {
        setAircraftPerformanceSettings( SUBSURFACE_PRESET );
        break;
      }
      default: {
        throw new IllegalArgumentException( "The type must be one of the defined constants!" );
      }
    }
  }

  /**
   * Returns the element name.
   * @return the element name.
   */
  public String getName() {
    return fName;
  }

  /**
   * Sets the element name.
   * @param aName
   */
  public void setName( String aName ) {
    this.fName = aName;
  }

  /**
   * Returns the height, in meters, above way point to display; applies to all way points.
   */
  public float getUnitHeight() {
    return unitHeight;
  }

  /**
   * Sets the height, in meters, above way point to display; applies to all way points.
   * @param aUnitHeight The unit height.
   */
  public void setUnitHeight( float aUnitHeight ) {
    this.unitHeight = aUnitHeight;
  }

  /**
   * Returns the name that will be shown for the given point index. If the name isn't set, a String containing the index number will be returned.
   * @param aPointIndex The point index.
   * @return The name for the given point index.
   */
  public String getPointName( int aPointIndex ) {
    // A null entry falls back to the 1-based index: point 0 shows "1" and point 4 shows "5". An
    // index outside pointNames throws IndexOutOfBoundsException.
    String point_name = (String) pointNames.get( aPointIndex );
    if ( point_name != null ) {
      return point_name;
    }
    return "" + ( aPointIndex + 1 );
  }

  /**
   * Sets the name that will be shown for the given point index.
   * @param aPointIndex The point index.
   * @param aPointName The name for the given point index.
   */
  public void setPointName( int aPointIndex, String aPointName ) {
    // Only replaces an existing entry; the index must be below the list size, because
    // ArrayList.set does not grow the list.
    pointNames.set( aPointIndex, aPointName );
  }

  /**
   * Returns the element name.
   */
  public String toString() {
    return getName();
  }

  public void insert2DPoint( int aIndex, double aLon, double aLon1 ) {
    super.insert2DPoint( aIndex, aLon, aLon1 );
    // A null entry is inserted at the same index, so names stay with their points after the
    // insert.
    pointNames.add( aIndex, null );
  }

  public void insert3DPoint( int aIndex, double aLon, double aLon1, double aLon2 ) {
    super.insert3DPoint( aIndex, aLon, aLon1, aLon2 );
    pointNames.add( aIndex, null );
  }

  public void removePointAt( int aIndex ) {
    super.removePointAt( aIndex );
    // Dropping the entry at the same index keeps the names of the following points aligned.
    pointNames.remove( aIndex );
  }

  public void setPointAt( Date aDate, ILcd3DEditablePoint a3DEditablePointSFCT ) {
    super.setPointAt( aDate, a3DEditablePointSFCT );
    // The point filled in by the path is raised by the unit height; with z 1000 and unit height 50
    // it becomes 1050.
    a3DEditablePointSFCT.translate3D( 0, 0, getUnitHeight() );
  }
  
  public Date getStartDate() {
    return super.getStartDate();
  }

  public void setStartDate( Date aStartDate ) {
    super.setStartDate( aStartDate );
  }

  public boolean isUseSmoothTurns() {
    return super.isUseSmoothTurns();
  }

  public void setUseSmoothTurns( boolean aUseSmoothTurns ) {
    super.setUseSmoothTurns( aUseSmoothTurns );
  }

  public double getZ2( Date aDate ) {
    // Altitude depends on the type: ground, sea surface and subsurface tracks stay at 0, and
    // rotary wing tracks fly at a tenth of the path altitude (1500 becomes 150). All other tracks
    // use the path altitude unchanged.
    int type = getType();
    if ( type == GROUND_TYPE || type == SEA_SURFACE_TYPE || type == SUBSURFACE_TYPE ) {
      return 0;
    } else if ( type == ROTARY_WING_TYPE ) {
      // Don't fly too high for helicopters...
      return super.getZ2( aDate ) / 10.0;
    }
    return super.getZ2( aDate );
  }

  public double getY( Date aDate ) {
    int type = getType();
    // fake dynamics for helicopters: add extra pitch when speed changes.
    if ( type == ROTARY_WING_TYPE ) {
      // find instantaneous pitch angle of helicopter:
      double prev_speed = getSpeedAt( new Date( aDate.getTime() - TIME_OFFSET_MS ) );
      double current_speed = getSpeedAt( aDate );
      double next_speed = getSpeedAt( new Date( aDate.getTime() + TIME_OFFSET_MS ) );
      // The two speeds lie 4 seconds apart (2 seconds on each side), hence the division by 4.0.
      double acceleration = ( next_speed - prev_speed ) / 4.0;

      // Pitch is minus the arctangent of acceleration over gravity plus a small speed term. For
      // example, speeds of 10 before, 15 now and 18 after give acceleration 2, and atan(0.2039 +
      // 0.015) is about 0.2155 rad, so the pitch is about -12.35 degrees.
      double radians = -Math.atan( acceleration / GRAVITY + current_speed / 1000.0 );
      return Math.toDegrees( radians );
    } else if ( type == SEA_SURFACE_TYPE || type == SUBSURFACE_TYPE ) {
      // No pitch for ships.
      return 0;
    }
    // Fixed wing and ground tracks take the path's own pitch.
    return super.getY( aDate );
  }


  public void storeState( Map aMap, ILcdModel aSourceModel ) throws UndoStateException {
    // The path's state is stored first; the track's own values are added to the same map.
    super.storeState( aMap, aSourceModel );
    aMap.put( "", getType() );
    aMap.put( "", getName() );
    aMap.put( "", getUnitHeight() );
    //MS2525b Object:
    ILcdEditableMS2525bCoded ms2525bObject = getSymbol();
    // Text modifiers are stored under TEXT_MODIFIER_PREFIX plus their key, one entry per modifier
    // the symbol has.
    aMap.put( MS2525_CODE_KEY, ms2525bObject.getMS2525Code() );
    for ( int i = 0; i < ms2525bObject.getTextModifierCount(); i++ ) {
      String key = ms2525bObject.getTextModifierKey( i );
      aMap.put( TEXT_MODIFIER_PREFIX + key, ms2525bObject.getTextModifierValue( key ) );
    }
    aMap.put( "TLcyPim." + INTERPOLATION_MODE_KEY, getInterpolation() );
    // Names go in as an array as long as the point count, with null for unnamed points.
    savePointNames( aMap, POINT_NAMES_KEY );
  }

  public void restoreState( Map aMap, ILcdModel aTargetModel ) throws UndoStateException {
    super.restoreState( aMap, aTargetModel );
    Integer type = (Integer) aMap.get( "" );
    if ( type != null ) {
      // Setting the type rewrites the symbol code and applies its preset; the stored code, when
      // present, is set after this and wins.
      setType( type );
    }
    String name = (String) aMap.get( "" );
    if ( name != null ) {
      setName( name );
    }
    Float unit_height = (Float) aMap.get( "" );
    if ( unit_height != null ) {
      setUnitHeight( unit_height );
    }
    //MS2525b Object:
    ILcdEditableMS2525bCoded ms2525bObject = getSymbol();
    String ms2525b_code = (String) aMap.get( MS2525_CODE_KEY );
    if ( ms2525b_code != null ) {
      ms2525bObject.setMS2525Code( ms2525b_code );
    }
    // Only modifier keys the current symbol has are looked up; keys absent from the map keep their
    // current values.
    for ( int i = 0; i < ms2525bObject.getTextModifierCount(); i++ ) {
      String key = ms2525bObject.getTextModifierKey( i );
      if ( aMap.containsKey( TEXT_MODIFIER_PREFIX + key ) ) {
        String value = (String) aMap.get( TEXT_MODIFIER_PREFIX + key );
        ms2525bObject.putTextModifier( key, value );
      }
    }
    String interpolationMode = (String) aMap.get( "TLcyPim." + INTERPOLATION_MODE_KEY );
    // "geodesic" selects great circle lines; any value other than the two tested leaves the line
    // type unchanged.
    if ( "geodesic".equals( interpolationMode ) ) {
      setLineType( TLcdLineType.GREATCIRCLE );
    } else if ( "".equals( interpolationMode ) ) {
      setLineType( TLcdLineType.RHUMBLINE );
    }
    // Names are set by index, so pointNames must already hold at least as many entries as the
    // stored array.
    restorePointNames( aMap, POINT_NAMES_KEY );
  }

  private void savePointNames( Map aMap, String aKey ) {
    String[] names = new String[getPointCount()];
    ListIterator names_it = pointNames.listIterator();
    while ( names_it.hasNext() ) {
      int index = names_it.nextIndex();
      names[ index ] = (String)names_it.next();
    }
    aMap.put( aKey, names );
  }

  private void restorePointNames( Map aMap, String aKey ) {
    String[] names = (String[]) aMap.get( aKey );
    if ( names != null ) {
      for ( int i = 0; i < names.length; i++ ) {
        final String name = names[ i ];
        setPointName( i, name );
      }
    }
  }

  public int getFeatureCount() {
    return FEATURE_NAMES.length;
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    // The feature index is used as a property index of the data type, so features and getValue
    // share the same order.
    return getValue( getDataType().getProperties().get( aIndex ) );
  }

  /**
   * Features are read-only: this does nothing, and canSetFeature returns false for every index.
   */
  public void setFeature( int aIndex, Object aValue ) throws IllegalArgumentException {
  }

  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  public TLcdDataType getDataType() {
    return DATA_MODEL.getDeclaredTypes().iterator().next();
  }

  public Object getValue( TLcdDataProperty aProperty ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    switch ( aProperty.getIndex() ) {
      case 0:
        return getName();
      case 1:
        // The default speed is wrapped as a measure in metres per second.
        return new TLcdISO19103Measure( getDefaultSpeed(), TLcdSpeedUnit.MS );
      case 2:
        return getStartDate();
    }
    return null;
  }

  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    // All writes fail: both setValue overloads throw UnsupportedOperationException.
    throw new UnsupportedOperationException( "The setValue method is not supported" );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    throw new UnsupportedOperationException( "The setValue method is not supported" );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }
}
