package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a model of tracks derived from trajectories of one type; the data category is always
 * vector.
 */
public class TLcdASTERIXTrackModelDescriptor extends ALcdASTERIXModelDescriptor {
  /**
   * Holds the featured descriptor of the trajectories the tracks come from; the deprecated
   * constructors take it from the caller, the others build it from the trajectory data type.
   */
  private ILcdFeaturedDescriptor trajectoryFeaturedDescriptor;

  /**
   * Constructs a model descriptor for tracks based on trajectories of one type.
   *
   * @param aSourceName                   the name of the data source
   * @param aTypeName                     the type name
   * @param aDisplayName                  the display name
   * @param aFeatureNames                 the feature names
   * @param aFeatureClasses               the feature classes
   * @param aCategory                     which category this track is based on
   * @param aUAP                          The UAP necessary to decode the data
   * @param aTransformationProvider       the ALcdASTERIXTransformationProvider to use for converting the data to Lat/Lon/Height
   * @param aScalingFactorProvider        the ALcdASTERIXScalingFactorProvider used for providing scaling factors if data is scaled
   * @param aTrajectoryFeaturedDescriptor the origin trajectory featured descriptor
   */
  @Deprecated
  public TLcdASTERIXTrackModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                         ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                         ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                         ILcdFeaturedDescriptor aTrajectoryFeaturedDescriptor) {
    // Wraps the source name in a new data source and delegates, so both deprecated constructors
    // end in the same initialisation.
    this(new TLcdASTERIXDataSource(aSourceName), aTypeName, aDisplayName, aFeatureNames, aFeatureClasses, aCategory, aUAP, aTransformationProvider,
         aScalingFactorProvider, aTrajectoryFeaturedDescriptor);
  }

  /**
   * Constructs a model descriptor for tracks based on trajectories of one type.
   *
   * @param aDataSource                   the data source
   * @param aTypeName                     the type name
   * @param aDisplayName                  the display name
   * @param aFeatureNames                 the feature names
   * @param aFeatureClasses               the feature classes
   * @param aCategory                     which category this track is based on
   * @param aUAP                          The UAP necessary to decode the data
   * @param aTransformationProvider       the ALcdASTERIXTransformationProvider to use for converting the data to Lat/Lon/Height
   * @param aScalingFactorProvider        the ALcdASTERIXScalingFactorProvider used for providing scaling factors if data is scaled
   * @param aTrajectoryFeaturedDescriptor the origin trajectory featured descriptor
   */
  @Deprecated
  public TLcdASTERIXTrackModelDescriptor(TLcdASTERIXDataSource aDataSource, String aTypeName, String aDisplayName, String[] aFeatureNames,
                                         Class[] aFeatureClasses, ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                         ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                         ILcdFeaturedDescriptor aTrajectoryFeaturedDescriptor) {
    // The feature names and classes go to the superclass; this class only keeps the trajectory
    // descriptor, which is stored as given.
    super(aDataSource, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider);
    trajectoryFeaturedDescriptor = aTrajectoryFeaturedDescriptor;
  }

  /**
   * Constructs a model descriptor for tracks based on trajectories of one type.
   *
   * @param aSourceName             the name of the data source
   * @param aTypeName               the type name
   * @param aDisplayName            the display name
   * @param aCategory               which category this track is based on
   * @param aUAP                    The UAP necessary to decode the data
   * @param aTransformationProvider the ALcdASTERIXTransformationProvider to use for converting the data to Lat/Lon/Height
   * @param aScalingFactorProvider  the ALcdASTERIXScalingFactorProvider used for providing scaling factors if data is scaled
   * @param aDataType               the data type
   */
  public TLcdASTERIXTrackModelDescriptor(String aSourceName, String aTypeName, String aDisplayName,
                                         ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                         ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                         TLcdDataType aDataType) {
    // Wraps the source name in a new data source and delegates to the data-type based constructor.
    this(new TLcdASTERIXDataSource(aSourceName), aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, aDataType);
  }

  /**
   * Constructs a model descriptor for tracks based on trajectories of one type.
   *
   * @param aDataSource             the data source
   * @param aTypeName               the type name
   * @param aDisplayName            the display name
   * @param aCategory               which category this track is based on
   * @param aUAP                    The UAP necessary to decode the data
   * @param aTransformationProvider the ALcdASTERIXTransformationProvider to use for converting the data to Lat/Lon/Height
   * @param aScalingFactorProvider  the ALcdASTERIXScalingFactorProvider used for providing scaling factors if data is scaled
   * @param aDataType               the data type
   */
  public TLcdASTERIXTrackModelDescriptor(TLcdASTERIXDataSource aDataSource, String aTypeName, String aDisplayName,
                                         ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                         ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                         TLcdDataType aDataType) {
    // The supplied data type describes the tracks; the trajectory descriptor is always built from
    // the trajectory data type, independent of the supplied track type.
    super(aDataSource, aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, aDataType);
    this.trajectoryFeaturedDescriptor = new TrackFeaturedDescriptor(TLcdASTERIXDataTypes.TrajectoryType);
  }

  /**
   * Returns the descriptor passed to a deprecated constructor, or the one derived from the
   * trajectory data type otherwise.
   */
  public ILcdFeaturedDescriptor getTrajectoryFeaturedDescriptor() {
    return trajectoryFeaturedDescriptor;
  }

  @Override
  TLcdModelMetadata.DataCategory getDataCategory() {
    return TLcdModelMetadata.DataCategory.VECTOR;
  }
}
