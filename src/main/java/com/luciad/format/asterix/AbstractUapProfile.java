package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * <p>An abstraction of an ASTERIX UAP implementation, which delegates the creation of model elements.</p>
 * An {@code AbstractUapProfile} delegates decoding of an item of an ASTERIX record to a {@link ModelInterpreter}; this
 * model interpreter is responsible for placing the corresponding model elements into the specified model.
 */

abstract class AbstractUapProfile extends ALcdASTERIXUserApplicationProfile {

  // Policies on the reuse of identifiers, passed to the interpreter used for records that carry an identifier.
  enum IdReusePolicy {
    IMMEDIATE_ID_REUSE_EXPECTED,
    NO_IMMEDIATE_ID_REUSE_EXPECTED
  }

  /**
   * Both interpreters live as long as this profile, so any state they keep persists until reset.
   */
  private final PlotsModelFactory plainInterpreter;
  private final TrajectoryRecordHandler reuseInterpreter;

  protected AbstractUapProfile( final DataItem[] aDataItems, final String aUAPName, int aCategoryNumber ) {
    this(aDataItems, aUAPName, aCategoryNumber, IdReusePolicy.IMMEDIATE_ID_REUSE_EXPECTED);
  }

  protected AbstractUapProfile( final DataItem[] aDataItems, final String aUAPName, int aCategoryNumber, IdReusePolicy aIDReusePolicy ) {
    super(aDataItems, aUAPName, aCategoryNumber);
    plainInterpreter = new PlotsModelFactory(this);
    reuseInterpreter = new TrajectoryRecordHandler(this, aIDReusePolicy);
  }

  private ModelInterpreter selectInterpreter( byte[] aBytes, FeatureSettings aASTERIXFeatureSettings ) {
    // Records that carry a source identifier go through the interpreter that handles identifier
    // reuse; all other records go through the plain one.
    return getSourceIdString(aBytes, (FeatureDecodingSettings) aASTERIXFeatureSettings ) != null ? reuseInterpreter : plainInterpreter;
  }

  @Override
  ModelInterpreter getRecordItem( byte[] aBytes, int aOffset, FeatureSettings aASTERIXFeatureSettings ) {
    return selectInterpreter( aBytes, aASTERIXFeatureSettings );
  }

  @Override
  List<ModelInterpreter> getRecordItems() {
    // The reuse interpreter is listed first.
    return Arrays.asList( reuseInterpreter, plainInterpreter );
  }

  @Override
  void reset() {
    plainInterpreter.reset();
    reuseInterpreter.reset();
  }

  @Override
  long processRecord( ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp,
                      int aRecordNumber, int aKeepHistory, FeatureSettings aASTERIXFeatureSettings, int aFireEventMode ) {
    ModelInterpreter interpreter = selectInterpreter( aBytes, aASTERIXFeatureSettings );
    return interpreter.decodeRecord(
        aModelSFCT,
        aBytes,
        aRefTimeStamp,
        aRecordNumber,
        aKeepHistory,
        aASTERIXFeatureSettings,
        aFireEventMode);
  }

  @Override
  long processRecordKeepingHistory( ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp,
                                                      int aRecordNumber, int aKeepHistory, FeatureSettings aASTERIXFeatureSettings, int aFireEventMode ) {
    ModelInterpreter interpreter = selectInterpreter( aBytes, aASTERIXFeatureSettings );
    return interpreter.decodeRecordWithEvents(
        aModelSFCT,
        aBytes,
        aRefTimeStamp,
        aRecordNumber,
        aKeepHistory,
        aASTERIXFeatureSettings,
        aFireEventMode
                                             );
  }

  //Caching the last result of computePosition()

  private final TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private byte[] lastBytes;
  /**
   * Weak references keep this cache from holding the model and settings alive.
   */
  private WeakReference<ILcdModel> lastModel = new WeakReference<ILcdModel>( null );
  private WeakReference<FeatureDecodingSettings> lastSettings = new WeakReference<FeatureDecodingSettings>( null );
  private ILcd3DEditablePoint lastPoint = new TLcdLonLatHeightPoint();
  private boolean lastResult;

  /**
   * Compute the position of a record based on a Cartesian coordinate or polar coordinate.
   * <p/>
   * The cartesian coordinates take priority over the polar coordinates.
   */
  boolean computePosition( byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings,
                          ILcd3DEditablePoint aPointSFCT, ILcdModel aModel,
                          int aSacSicDataItemIndex,
                          int aCartCoordinateDataItemIndex,
                          double aCartFactor,
                          int aPolarCoordinateDataItemIndex ) {
    //Reuse the previous result when called again for the same bytes, model and settings.
    if (lastBytes == aBytes && lastModel.get() == aModel && lastSettings.get() == aSettings ) {
      aPointSFCT.move3D( lastPoint );
      return lastResult;
    } else {
      // Cartesian fields are tried first; the polar fields are used only if they are absent or
      // incomplete.
      boolean coordinatesFound = false;
      if ( aCartCoordinateDataItemIndex != -1 ) {
        Number x = (Number) getItemFieldValue( aBytes, 0, aCartCoordinateDataItemIndex, 0, aSettings );
        Number y = (Number) getItemFieldValue( aBytes, 0, aCartCoordinateDataItemIndex, 1, aSettings );
        if ( x != null && y != null ) {
          // The Cartesian values are scaled by aCartFactor before the source transformation is
          // applied.
          scratchPoint.move2D( x.doubleValue() * aCartFactor, y.doubleValue() * aCartFactor );
          coordinatesFound = true;
        }
      }
      if ( !coordinatesFound && aPolarCoordinateDataItemIndex != -1 ) {
        Number rho = (Number) getItemFieldValue( aBytes, 0, aPolarCoordinateDataItemIndex, 0, aSettings );
        Number theta = (Number) getItemFieldValue( aBytes, 0, aPolarCoordinateDataItemIndex, 1, aSettings );
        if ( rho != null && theta != null ) {
          movePolar( rho.doubleValue(), theta.doubleValue(), scratchPoint );
          coordinatesFound = true;
        }
      }

      if (!coordinatesFound){
        //No coordinates found.
        if ( LOGGER.isTraceEnabled() ) {
          LOGGER.warn( "Coordinates missing for [" + aDomainObject + "]", aDomainObject );
        }
      } else {
        // Assumes the SAC/SIC item is present whenever coordinates are; if it is missing, this
        // throws a NullPointerException.
        int sac = ( (Number) getItemFieldValue( aBytes, 0, aSacSicDataItemIndex, 0, aSettings ) ).intValue();
        int sic = ( (Number) getItemFieldValue( aBytes, 0, aSacSicDataItemIndex, 1, aSettings ) ).intValue();

        transformSourcePoint( aModel, sac, sic, scratchPoint, aPointSFCT );
      }

      // Failures are cached too, so when no coordinates are found, aPointSFCT is left untouched
      // but still stored.
      lastBytes = aBytes;
      lastModel = new WeakReference<ILcdModel>( aModel );
      lastSettings = new WeakReference<FeatureDecodingSettings>( aSettings );
      lastPoint.move3D( aPointSFCT );
      lastResult = coordinatesFound;

      return coordinatesFound;
    }
  }

  /**
   * Apply a calculated height if present, or a flight level is present.
   * <p/>
   * The default unit of calculated height is feet
   */
  void applyHeight( byte[] aBytes, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT,
                   int aCalcHeightDI, int aCalcHeightFI, int aFlightLevelDI, int aFlightLevelFI ) {
    applyHeight( aBytes, aSettings, aPointSFCT, aCalcHeightDI, aCalcHeightFI, HeightUnit.FEET, aFlightLevelDI, aFlightLevelFI );
  }

  /**
   * Apply a calculated height if present, or a flight level is present.
   * <p/>
   * When a calculated height is present, it is multiplied with the specified unit conversion
   */
  void applyHeight( byte[] aBytes, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT,
                    int aCalcHeightDI, int aCalcHeightFI, HeightUnit aCalcHeightUom, int aFlightLevelDI, int aFlightLevelFI ) {
    Number z = null;

    if (aCalcHeightDI != -1) {
      z = (Number) getItemFieldValue(aBytes, 0, aCalcHeightDI, aCalcHeightFI, aSettings );
    }

    if (z != null) {
      //Use the calculated height if present, use FL if not
      double uomFactor = aCalcHeightUom == HeightUnit.FEET? .3048 : 30.48;
      aPointSFCT.move3D( aPointSFCT.getX(), aPointSFCT.getY(), z.doubleValue() * uomFactor );
    } else if (aFlightLevelDI != -1) {
      z = (Number) getItemFieldValue(aBytes, 0, aFlightLevelDI, aFlightLevelFI, aSettings );
      if (z != null) {
        //Flight level is expressed in hundreds of feet
        aPointSFCT.move3D( aPointSFCT.getX(), aPointSFCT.getY(), z.doubleValue() * 100. * .3048 );
      }
    }
  }

  enum HeightUnit {
    FEET,
    FLIGHT_LEVEL
  }

}
