package com.luciad.symbology.milstd2525b.model;

import com.luciad.symbology.app6a.model.ILcdEditableRestrictedLengthPointList;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierMetaData;
import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bCodedObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>{@code TLcdEditableMS2525bObject} is an editable lon/lat polyline that exposes editing options on
 * MIL-STD-2525 symbols (code, text modifiers, and features).</p>
 */
public class TLcdEditableMS2525bObject extends TLcdLonLatPolyline implements ILcdDataObject, ILcdEditableMS2525bCoded, ILcdEditableMS2525bShape, ILcdFeatured, ILcdOrientationSettable, ILcdOriented {

  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEditableMS2525bObject.class.getName());

  private boolean line = false;
  private double fWidth = 1000.0;
  private Ms2525bCodedObject symbolCode;

  static String defaultCode;
  private static ELcdMS2525Standard defaultStandard;

  static {
    // Must run before the default standard is read below; the byte array is passed on as it
    // stands.
    TLcdOutOfBoundsException.internal( new byte[]{-86, -57, 15, 7, -79, 53, 91} );
    // Fallback default code of exactly 15 characters; setDefaultMS2525bCode replaces it.
    defaultCode = "SUPP-----------";
    defaultStandard = MS2525bStandardProvider.getDefaultStandard();
  }

  /**
   * Returns the default MIL-STD-2525b code.
   *
   * @return The default MIL-STD-2525b code.
   */
  public static String getDefaultMS2525bCode() {
    return defaultCode;
  }

  /**
   * Sets the default MIL-STD-2525b code, used for all new objects
   * created after this call is made.
   * <p/>
   * Note: if the given <code>aDefaultMS2525Code</code> is not a valid
   * MIL-STD-2525b code, then this method will throw an
   * IllegalArgumentException.
   *
   * @param aDefaultMS2525Code String containing the default MIL-STD-2525b code.
   */
  public static void setDefaultMS2525bCode( String aDefaultMS2525Code ) {
    // Null and length are checked first so the loop below only ever sees 15-character input.
    if ( aDefaultMS2525Code == null ) {
      throw new IllegalArgumentException( "The default MIL-STD 2525 code cannot be null." );
    } else if ( aDefaultMS2525Code.length() != 15 ) {
      throw new IllegalArgumentException( "The default MIL-STD 2525 code should contain exactly 15 characters." );
    }

    // The D standard is not tried, so a code valid only under D is rejected here.
    final ELcdMS2525Standard[] standards = {ELcdMS2525Standard.MIL_STD_2525b, ELcdMS2525Standard.MIL_STD_2525c};
    boolean validCodeFound = false;
    for ( ELcdMS2525Standard standard : standards ) {
      MS2525bStandardProvider ms2525 = MS2525bStandardProvider.getInstance( standard );

      // as we don't yet know which is the right standard for this code, try them all
      try {
        // A later standard that also accepts the code overwrites defaultCode, so with both B and C
        // valid the C-normalised form wins.
        String compatibleCode = Ms2525bCodedObject.normalizeCode( aDefaultMS2525Code, ms2525 );
        // Built only for its validation side effect: an invalid code throws
        // IllegalArgumentException and skips the assignments.
        new MilitarySymbol( ms2525, compatibleCode );
        defaultCode = compatibleCode;
        // The provider gets the caller's raw code, while defaultCode holds the normalised one.
        ms2525.setCode( aDefaultMS2525Code );

        validCodeFound = true;
      } catch ( IllegalArgumentException e ) {
      }

    }

    // Only thrown when no standard accepted the code; otherwise a rejecting standard is silently
    // skipped.
    if ( !validCodeFound ) {
      throw new IllegalArgumentException( "The code " + aDefaultMS2525Code + " is not a MIL-STD 2525 code." );
    }

  }

  /**
   * Sets the default MIL-STD-2525 code for the specified standard, used for all new objects
   * created after this call is made.
   *
   * @param aDefaultMS2525Code String containing the default MIL-STD-2525 code.
   * @param aMS2525Standard    The standard for which the specified default MIL-STD code will be set.
   */
  public static void setDefaultMS2525Code( String aDefaultMS2525Code, ELcdMS2525Standard aMS2525Standard ) {
    MS2525bStandardProvider.getInstance( aMS2525Standard ).setCode( aDefaultMS2525Code );
  }

  /**
   * Get the default MIL-STD-2525 code for the specified standard.
   *
   * @param aMS2525Standard The standard for which the default MIL-STD code is requested.
   *
   * @return the default MIL-STD-2525 code for the specified standard.
   */
  public static String getDefaultMS2525Code( ELcdMS2525Standard aMS2525Standard ) {
    return MS2525bStandardProvider.getInstance( aMS2525Standard ).getSymbolSetName();
  }

  /**
   * Constructs a shape with the default MIL-STD-2525b code and the default standard.
   */
  public TLcdEditableMS2525bObject() {
    // Takes the B provider's default code but pairs it with defaultStandard, which may be a
    // different standard.
    this( MS2525bStandardProvider.getInstance( ELcdMS2525Standard.MIL_STD_2525b ).getSymbolSetName(), defaultStandard );
  }

  /**
   * Constructs a shape for the given standard with the default code of that standard.
   *
   * @param aStandard the standard of this shape
   */
  public TLcdEditableMS2525bObject( ELcdMS2525Standard aStandard ) {
    this( MS2525bStandardProvider.getInstance( aStandard ).getSymbolSetName(), aStandard );
  }

  /**
   * Constructs a shape with a given code with the default standard.
   *
   * @param aMS2525bCode The MIL STD code that the new shape represents
   */
  public TLcdEditableMS2525bObject( String aMS2525bCode ) {
    this( aMS2525bCode, defaultStandard );
  }

  /**
   * Constructs a shape with a given code and standard.
   *
   * @param aMS2525bCode The MIL STD code that the new shape represents
   * @param aStandard    The standard of this shape
   */
  public TLcdEditableMS2525bObject( String aMS2525bCode, ELcdMS2525Standard aStandard ) {
    // The restricted-length point list must be in place before initialize, since
    // updateFromHierarchy casts to it and resizes it.
    super( new RestrictedLengthEditablePointList() );
    initialize( aMS2525bCode, aStandard );
  }

  /**
   * Constructor that creates a lon/lat object at the given point.
   *
   * @param aLon the longitude of the point.
   * @param aLat the latitude of the point.
   */
  public TLcdEditableMS2525bObject( double aLon, double aLat ) {
    this( aLon, aLat, 0 );
  }

  /**
   * Constructor that creates a lon/lat height object at the given point. In the resulting object,
   * the shape of the object is a point.
   *
   * @param aPoint A lon/lat point.
   *               The code in the resulting object is the default code.
   */
  public TLcdEditableMS2525bObject( ILcdPoint aPoint ) {
    this( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Constructor that creates a lon/lat height object at the given point. In the resulting object,
   * the shape of the object is a point.
   *
   * @param aLon    The longitude of the point.
   * @param aLat    The latitude of the point.
   * @param aHeight the height of the point.
   */
  public TLcdEditableMS2525bObject( double aLon, double aLat, double aHeight ) {
    // The code comes from getDefaultMS2525bCode, but the standard becomes defaultStandard because
    // null is passed on.
    this( getDefaultMS2525bCode(), new ILcdPoint[]{new TLcdLonLatHeightPoint( aLon, aLat, aHeight )} );
  }

  /**
   * Constructs a shape with a parent code object.
   * @param aMS2525bCoded The parent code object that the new shape is based on.
   */
  public TLcdEditableMS2525bObject( ILcdMS2525bCoded aMS2525bCoded ) {
    // Modifiers are copied after construction, so they are put into the symbol built from the
    // source code; null values are skipped.
    this( aMS2525bCoded.getMS2525Code(), aMS2525bCoded.getMS2525Standard() );
    // change also the text modifiers of the symbol
    copyTextModifiers( aMS2525bCoded, this );
  }

  /**
   * Constructs a shape
   *
   * @param aMS2525bCode MIL-STD-2525b code
   * @param aPoints      anchor points list
   */
  public TLcdEditableMS2525bObject( String aMS2525bCode, ILcdPoint[] aPoints ) {
    super( new RestrictedLengthEditablePointList() );
    initialize( aMS2525bCode, null );
    if ( aPoints != null ) {
      int nbPointsRequested = aPoints.length;
      boolean canAddPoints = false;
      // A negative minimum marks a list that may grow beyond its absolute value; the sign is
      // stripped below.
      int minAllowedPointCount = ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount();
      int pointCount = getPointCount();
      if ( minAllowedPointCount < 0 ) {
        minAllowedPointCount = -minAllowedPointCount;
        canAddPoints = true;
      }

      if ( pointCount < minAllowedPointCount ) {
        sLogger.error( "Did not adjust point list correctly: minimum #points = " + minAllowedPointCount + " actual point count:" + getPointCount() );
      }

      // With fewer points than the minimum, only the given points are moved and the rest keep
      // their generated positions.
      if ( nbPointsRequested < minAllowedPointCount ) {
        for ( int point_index = 0; point_index < nbPointsRequested; point_index++ ) {
          move2DPoint( point_index, aPoints[point_index].getX(), aPoints[point_index].getY() );
        }
      } else {
        // Variable-length lists grow to hold every requested point, e.g. minimum 2 and 5 points
        // given adds 3 more.
        if ( canAddPoints ) {
          // add points
          addPoints( nbPointsRequested - minAllowedPointCount );
          for ( int pointIndex = 0; pointIndex < nbPointsRequested; pointIndex++ ) {
            move2DPoint( pointIndex, aPoints[pointIndex].getX(), aPoints[pointIndex].getY() );
          }
        } else {
          // Fixed-length lists take only the first minAllowedPointCount points and ignore the
          // rest.
          for ( int pointIndex = 0; pointIndex < minAllowedPointCount; pointIndex++ ) {
            move2DPoint( pointIndex, aPoints[pointIndex].getX(), aPoints[pointIndex].getY() );
          }
        }
      }
    }

  }

  private void initialize( String aCode, ELcdMS2525Standard aStandard ) {

    // check the standard and code
    if ( aStandard == null ) {
      aStandard = defaultStandard;
    }
    // A null code falls back to the default of the chosen standard, not the B default.
    if ( aCode == null ) {
      aCode = getDefaultMS2525Code( aStandard );
    }

    // The coded object must exist before applyCode, which writes into it and reads the hierarchy
    // type from it.
    symbolCode = new Ms2525bCodedObject( aStandard, aCode );
    applyCode( aCode, aStandard );
  }

  // ILcdFeatured implementation
  public int getFeatureCount() {
    return symbolCode.getFeatureCount();
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    return symbolCode.getFeature( aIndex );
  }

  /**
   * Sets a feature value
   * <p/>
   * Feature values are not editable in this context, they are controled by the MIL-STD-2525b standard used.
   *
   * @param aIndex   the index
   * @param aFeature the feature
   * @throws IllegalArgumentException
   */
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    // features are not supposed to be operated upon by the user on this level, so this is not supported.
  }

  /**
   * Always false, matching setFeature, which ignores every value.
   */
  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  // ILcdShape implementation

  @Override
  public ILcdPointList getPointList() {
    return super.get2DEditablePointList();
  }


  @Override
  public void set2DEditablePointList( ILcd2DEditablePointList a2DEditablePointList ) {
    super.set2DEditablePointList( a2DEditablePointList );
  }

  // ILcdEditableShape implementation

  @Override
  public double getWidth() {
    return fWidth;
  }

  /**
   * Brings the point count in line with the current symbol: one point for non-line symbols, the
   * minimum for lines.
   */
  private void adjustPointCount() {
    int minAllowedPointCount = ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount();
    int pointCount = getPointCount();

    if ( minAllowedPointCount < 0 ) { // a negative minimum means more points are allowed
      minAllowedPointCount = -minAllowedPointCount;
    }

    // Removes pointCount - 1 points after a possible insert; starting from 0, one point is
    // inserted and none removed.
    if ( !line ) {
      // a symbol that is not a line keeps a single point
      if ( pointCount == 0 ) {
        insertDefaultPoint();
      }
      // removing points from the list
      removePoints( pointCount - 1 );
    } else {
      // polyline
      if ( pointCount < minAllowedPointCount ) {
        // add points
        addPoints( minAllowedPointCount - pointCount );
      } else if ( pointCount > minAllowedPointCount && ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount() > 0 ) {
        // remove surplus points when the point count is fixed
        removePoints( pointCount - minAllowedPointCount );
      }
    }
  }

  /**
   * New points are placed to the east of the last one, 0.5 apart. From (10, 20), adding 2 gives
   * (10.5, 20) and (11, 20).
   */
  private void addPoints( int aNumberToAdd ) {
    int pointCount = getPointCount();
    int toAdd = aNumberToAdd;
    // An empty list first gets a point at (0, 0), which counts towards the requested number.
    if ( pointCount == 0 ) {
      insertDefaultPoint();
      toAdd--;
    }
    pointCount = getPointCount();
    double x = getPoint( pointCount - 1 ).getX();
    double y = getPoint( pointCount - 1 ).getY();
    for ( int i = pointCount; i < pointCount + toAdd; i++ ) {
      insert2DPoint( i, x += 0.5, y );
    }
  }

  /**
   * Always removes from the end, so the first points are kept.
   */
  private void removePoints( int aNumberToRemove ) {
    for ( int index = 0; index < aNumberToRemove; index++ ) {
      int pointCount = getPointCount();
      removePointAt( pointCount - 1 );
    }
  }

  private void insertDefaultPoint() {
    insert2DPoint( 0, 0, 0 );
  }

  @Override
  public boolean isLine() {
    return line;
  }

  @Override
  public void setWidth( double aWidth ) {
    fWidth = aWidth;
  }

  // ILcdMS2525bCoded implementation

  /**
   * Returns the MILD-STD-2525b code.
   *
   * @return the MILD-STD-2525b code.
   */
  @Override
  public String getMS2525Code() {
    return symbolCode.getMS2525Code();
  }

  /**
   * Returns the MIL-STD-2525 standard used for this symbol.
   *
   * @return the MIL-STD-2525 standard used for this symbol.
   */
  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    return symbolCode.getMS2525Standard();
  }

  /**
   * Returns the number of text modifiers that are applied to this
   * object.
   *
   * @return The number of text modifiers that are applied to this
   *         object.
   */
  @Override
  public int getTextModifierCount() {
    return symbolCode.getTextModifierCount();
  }

  /**
   * Returns the key of the text modifier at the given index.
   *
   * @param aIndex The index of the text modifier.
   *
   * @return the key of the text modifier at the given index.
   */
  @Override
  public String getTextModifierKey( int aIndex ) {
    return symbolCode.getTextModifierKey( aIndex );
  }

  /**
   * Returns null if the key is unknown to the symbology or not among the modifiers of the current
   * symbol.
   */
  public TextModifier getTextModifier( String aModifierKey ) {
    final ILinModifier modifier = ModifierRegistry2.getModifier( aModifierKey, CommonSymbology.fromStandard( getMS2525Standard() ) );
    if ( modifier == null ) {
      return null;
    }
    final String key = modifier.getKey();
    if ( getModifierSet().getModifiers().contains( key ) ) {
      return createTextModifier( key );
    } else {
      return null;
    }
  }

  /**
   * Returns the human-readable name of the text modifier with the given key.
   *
   * @param aModifierKey The text modifier key.
   *
   * @return The human-readable name of the text modifier.
   */
  @Override
  public String getTextModifierKeyDisplayName( String aModifierKey ) {
    return symbolCode.getTextModifierKeyDisplayName( aModifierKey );
  }

  /**
   * Returns the value of the text modifier with the given key.
   *
   * @param aModifierKey The key of the modifier.
   *
   * @return the value of that text modifier key.
   */
  @Override
  public String getTextModifierValue( String aModifierKey ) {
    return symbolCode.getTextModifierValue( aModifierKey );
  }

  public String getTextModifierValue( TextModifier aModifier ) {
    return getTextModifierValue( aModifier.getName() );
  }

  /**
   * Returns the value of the text modifier at a given index.
   *
   * @param aIndex The index of the modifier.
   *
   * @return the value of that text modifier key.
   */
  @Override
  public String getTextModifierValue( int aIndex ) {
    return symbolCode.getTextModifierValue( aIndex );
  }

  /**
   * Applies the given code and standard to this shape and updates the point list from the resulting hierarchy type.
   *
   * @param aMS2525bCode The MIL STD code.
   */
  private void applyCode( String aMS2525bCode, ELcdMS2525Standard aStandard ) {
    // The point list is resized from the new code before the cache is cleared. An invalid code is
    // re-thrown with the code in the message.
    try {
      symbolCode.applyCodeForStandard( aMS2525bCode, aStandard );
      updateFromHierarchy();
      clearCache();
    } catch ( IllegalArgumentException exc ) {
      throw new IllegalArgumentException( "The code " + aMS2525bCode + " is not a MIL-STD 2525 code: " + exc.getMessage() );
    }
  }

  // ILcdEditableMS2525bCoded implementation
  @Override
  public void setMS2525Code( String aMS2525Code ) {
    applyCode( aMS2525Code, getMS2525Standard() );
  }

  private void updateFromHierarchy() {
    // The node is looked up from the code just applied, so this must run after symbolCode changes.
    SymbologyNode hierarchyNode = MS2525bNodeFactory.getAccessor().getNodeModel( getHierarchyType() );
    line = hierarchyNode.isLine();
    final int ptCount = hierarchyNode.getPointCount();
    ((ILcdEditableRestrictedLengthPointList) get2DEditablePointList()).setMinPointCount( ptCount );
    adjustPointCount();
  }

  @Override
  public void putTextModifier( String aModifierCode, String aModifierValue ) {
    symbolCode.putTextModifier( aModifierCode, aModifierValue );
  }

  public void putTextModifier( TextModifier aModifier, String aValue ) {
    putTextModifier( aModifier.getName(), aValue );
  }

  public double getOrientation() {
    return TLinSymbologyPainterUtility.getMovementDirection( this, sLogger );
  }

  public void setOrientation( double aOrientation ) {
    // The orientation is stored as text under the movement direction modifier and read back
    // through getOrientation.
    putTextModifier( sMovementDirection, Double.toString( aOrientation ) );
  }

  private static void copyTextModifiers( ILcdMS2525bCoded aSourceMS2525bCoded,
                                         TLcdEditableMS2525bObject aDestSFCT ) {
    int textModifierCount = aSourceMS2525bCoded.getTextModifierCount();
    for ( int ind = 0; ind < textModifierCount; ind++ ) {
      String modifierKey = aSourceMS2525bCoded.getTextModifierKey( ind );
      String modifierValue = aSourceMS2525bCoded.getTextModifierValue( ind );
      if ( modifierValue != null ) {
        aDestSFCT.putTextModifier( modifierKey, modifierValue );
      }
    }
  }

  @Override
  public Object clone() {
    TLcdEditableMS2525bObject clone = (TLcdEditableMS2525bObject) super.clone();
    // also clone the symbol code because it has (mutable) text modifiers in it
    clone.symbolCode = (Ms2525bCodedObject) symbolCode.clone();
    // A cloneable point list is copied so that editing the clone's points leaves the original's
    // points unchanged.
    if ( getPointList() instanceof ILcdCloneable ) {
      clone.set2DEditablePointList( (ILcd2DEditablePointList) ((ILcdCloneable) getPointList()).clone() );
    }
    return clone;
  }

  @Override
  public String toString() {
    // Null characters in the code are shown as '-'.
    return getMS2525Code().replace( (char) 0, '-' );
  }

  // Identity-based equality.
  @Override
  public boolean equals( Object aObject ) {
    // Identity equality, since the shape and its code are mutable.
    return this == aObject;
  }

  // Identity-based hash code, consistent with equals.
  @Override
  public int hashCode() {
    return System.identityHashCode( this );
  }

  public Object getValue( TLcdDataProperty aProperty ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    Object feature = getFeature( aProperty.getIndex() );
    if ( feature instanceof ALcdMS2525bModifier ) {
      // Modifier features are exposed through their label, not the object.
      return feature.toString();
    } else {
      return feature;
    }
  }

  public TLcdDataType getDataType() {
    return TLcdMS2525bDataTypes.MS2525bObjectType;
  }

  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    // Validates the property first, but setFeature then discards the value.
    setFeature( aProperty.getIndex(), aValue );
  }

  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  /**
   * Formats the SIDC (Symbol Identification Code) according to the version of the symbology
   *
   * @return the SIDC, possibly formatted according to the version of the symbology
   */
  public String getFormattedSIDC() {
    //Code is not needed to be reformatted
    String code = getMS2525Code();
    return code;
  }

  /**
   * Returns the echelon of this shape.
   *
   * @return the echelon
   */
  public TLcdMS2525bEchelonNode getEchelon() {
    return TLcdMS2525bEchelonNode.get( this );
  }

  /**
   * Sets the echelon of this shape.
   *
   * @param aEchelon the echelon
   */
  public void setEchelon( TLcdMS2525bEchelonNode aEchelon ) {
    aEchelon.applyOn( this );
  }

  /**
   * Returns the hierarchy type of this shape.
   *
   * @return the hierarchy type
   */
  public TLcdMS2525bNode getHierarchyType() {
    return TLcdMS2525bNode.get( getMS2525Code(), getMS2525Standard() );
  }

  /**
   * Sets the hierarchy type of this shape.
   *
   * @param aNode the hierarchy type
   */
  public void setHierarchyType( TLcdMS2525bNode aNode ) {
    aNode.applyOn( this );
  }

  private MilitarySymbol getModifierSet() {
    return symbolCode.getSymbol();
  }

  public String getCountry() {
    return getModifierSet().getValue( sCountry );
  }

  public Collection<String> getPossibleCountries() {
    return getModifierSet().getPossibleValues( sCountry );
  }

  public void setCountry( String aCountry ) {
    getModifierSet().setValue( sCountry, aCountry );
  }

  public Collection<String> getPossibleStatusValues() {
    return getModifierSet().getPossibleValues( sStatus );
  }

  public String getStatusValue() {
    return getModifierSet().getValue( sStatus );
  }

  public void setStatusValue( String aStatus ) {
    getModifierSet().setValue( sStatus, aStatus );
  }

  public String getOrderOfBattleValue() {
    return getModifierSet().getValue( ModifierRegistry.StandardModifier.orderOfBattle.name() );
  }

  public Collection<String> getPossibleOrderOfBattleValues() {
    return getModifierSet().getPossibleValues( ModifierRegistry.StandardModifier.orderOfBattle.name() );
  }

  public void setOrderOfBattleValue( String aOrderOfBattle ) {
    getModifierSet().setValue( ModifierRegistry.StandardModifier.orderOfBattle.name(), aOrderOfBattle );
  }

  public Collection<String> getPossibleAffiliationValues() {
    return getModifierSet().getPossibleValues( sAffiliation );
  }

  public String getAffiliationValue() {
    return getModifierSet().getValue( sAffiliation );
  }

  public void setAffiliationValue( String aAffiliation ) {
    getModifierSet().setValue( sAffiliation, aAffiliation );
  }

  public Collection<TextModifier> getPossibleModifiers() {
    final List<String> possibleModifiers = getModifierSet().getModifiers();
    return toTextModifiers( possibleModifiers );
  }

  public Collection<TextModifier> getPossibleSIDCModifiers() {
    final List<String> possibleSIDCModifiers = getModifierSet().getCodedModifiers();
    return toTextModifiers( possibleSIDCModifiers );
  }

  public Collection<TextModifier> getPossibleTextModifiers() {
    final List<String> possibleTextModifiers = getModifierSet().getTextModifiers();
    return toTextModifiers( possibleTextModifiers );
  }

  private Collection<TextModifier> toTextModifiers( List<String> aPossibleModifiers ) {
    List<TextModifier> modifiers = new ArrayList<TextModifier>();
    for ( String modifierKey : aPossibleModifiers ) {
      modifiers.add( createTextModifier( modifierKey ) );
    }
    return modifiers;
  }

  private TextModifier createTextModifier( String aModifierKey ) {
    final ModifierMetaData modifier = getModifierSet().getModifierWithDefault( aModifierKey );
    Collection<String> possibleValues = getModifierSet().getPossibleValues( aModifierKey );
    // The possible values are looked up even when no metadata exists; in that case null is
    // returned and toTextModifiers adds a null entry.
    return modifier == null ? null : new TextModifier( modifier, possibleValues );
  }

  public static enum TextModifierType {
    STRING_ANY,
    STRING_POSITIVE_INTEGER,
    STRING_BOOLEAN,
    STRING_ENUM,
    STRING_DATE_TIME
  }

  public static class TextModifier {

    private final ModifierMetaData descriptor;
    private final Collection<String> possibleValues;

    TextModifier( ModifierMetaData aDelegate, Collection<String> aPossibleValues ) {
      this.descriptor = aDelegate;
      this.possibleValues = aPossibleValues;
    }

    public String getName() {
      // The name is looked up again from the registry on each call, not stored.
      return ModifierRegistry2.getModifier( descriptor.getKey(), descriptor.getStandard() ).getName();
    }

    public String getDisplayName() {
      return ModifierRegistry2.getModifier( descriptor.getKey(), descriptor.getStandard() ).getDisplayName();
    }

    public TextModifierType getType() {
      return descriptor.getType().getMs2525Type();
    }

    public Collection<String> getPossibleValues() {
      return possibleValues;
    }

    public String getDisplayName( String aValue ) {
      return descriptor.getDisplayName( aValue );
    }

    public int getLength() {
      return descriptor.getLength();
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( o == null || getClass() != o.getClass() ) return false;

      TextModifier that = (TextModifier) o;

      if ( !descriptor.equals( that.descriptor ) ) return false;
      // Two modifiers are equal only if both the descriptor and the possible values match, null
      // included.
      return possibleValues != null ? possibleValues.equals( that.possibleValues ) : that.possibleValues == null;
    }

    @Override
    public int hashCode() {
      int result = descriptor.hashCode();
      result = 31 * result + (possibleValues != null ? possibleValues.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return descriptor.toString();
    }
  }

}
