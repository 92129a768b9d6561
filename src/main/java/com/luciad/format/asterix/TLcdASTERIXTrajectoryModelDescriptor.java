package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Model descriptor for {@link TLcdASTERIXTrajectoryModelFactory}
 */

public class TLcdASTERIXTrajectoryModelDescriptor extends ALcdASTERIXModelDescriptor {

  private ILcdFeaturedDescriptor trackFeaturedDescriptor;

  /**
   * @param aSourceName                The source name of the model.
   * @param aTypeName                  The type of the model. Should generally be one of
   *                                   <ul>
   *                                     <li> {@link ALcdASTERIXCategoryTypes#GRID}
   *                                     <li> {@link ALcdASTERIXCategoryTypes#TRAJECTORY}
   *                                     <li> {@link ALcdASTERIXCategoryTypes#ROUTE}
   *                                   </ul>
   * @param aDisplayName               Descriptive name of the model, e.g. "ADSB CAT21 Vehicles". Included for debugging purposes only.
   * @param aFeatureNames              Names of the extra features contained in each point.
   * @param aFeatureClasses            Classes of the extra features contained in each point.
   * @param aCategory                  The ASTERIX category used in this model.
   * @param aUAP                       The UAP associated with the current and the future data model.
   * @param aTransformationProvider    The provider of {@link com.luciad.format.asterix.model.ALcdASTERIXTransformation}
   *                                   instances that are able to transform a set of items of {@link #getTrackDataType}.
   * @param aScalingFactorProvider     A provider of ON_CALL/NONE scaling factors to apply in the underlying model.
   * @param aTrackFeaturedDescriptor   Descriptor of a record/track of the current and the future data model.
   *
   * @deprecated This constructor has been deprecated in favor of {@link #TLcdASTERIXTrajectoryModelDescriptor(String, String, String, ALcdASTERIXCategory, ALcdASTERIXUserApplicationProfile, ALcdASTERIXTransformationProvider, ALcdASTERIXScalingFactorProvider)}.
   */
  @Deprecated
  public TLcdASTERIXTrajectoryModelDescriptor(String aSourceName,
                                              String aTypeName,
                                              String aDisplayName,
                                              String[] aFeatureNames,
                                              Class[] aFeatureClasses,
                                              ALcdASTERIXCategory aCategory,
                                              ALcdASTERIXUserApplicationProfile aUAP,
                                              ALcdASTERIXTransformationProvider aTransformationProvider,
                                              ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                              ILcdFeaturedDescriptor aTrackFeaturedDescriptor) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider);
    // This deprecated path keeps the descriptor it is given. getTrackDataType then returns
    // UNKNOWN_TYPE unless that descriptor is a TrackFeaturedDescriptor.
    trackFeaturedDescriptor = aTrackFeaturedDescriptor;
  }

  /**
   * @param aSourceName                This descriptor's source name.
   * @param aTypeName                  The type of the model. Should generally be one of
   *                                   <ul>
   *                                     <li> {@link ALcdASTERIXCategoryTypes#GRID}
   *                                     <li> {@link ALcdASTERIXCategoryTypes#TRAJECTORY}
   *                                     <li> {@link ALcdASTERIXCategoryTypes#ROUTE}
   *                                   </ul>
   * @param aDisplayName               Away to identify this descriptor (for debugging purposes).
   * @param aCategory                  Category for which this descriptor instance will be used.
   * @param aUAP                       A User Application Profile
   * @param aTransformationProvider    A provider of transformation instances.
   * @param aScalingFactorProvider     A provider of scaling factor.
   */
  public TLcdASTERIXTrajectoryModelDescriptor(String aSourceName,
                                              String aTypeName,
                                              String aDisplayName,
                                              ALcdASTERIXCategory aCategory,
                                              ALcdASTERIXUserApplicationProfile aUAP,
                                              ALcdASTERIXTransformationProvider aTransformationProvider,
                                              ALcdASTERIXScalingFactorProvider aScalingFactorProvider) {
    // The source name is wrapped in a data source, so both public constructors end in the same
    // initialisation.
    this(new TLcdASTERIXDataSource(aSourceName), aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider);
  }

  /**
   * Constructs a new <code>TLcdASTERIXTrajectoryModelDescriptor</code>.
   *
   * @param aDataSource             Source of the descriptor
   * @param aTypeName               The type of the model. Should generally be one of
   *                                <ul>
   *                                <li> {@link ALcdASTERIXCategoryTypes#GRID}
   *                                <li> {@link ALcdASTERIXCategoryTypes#TRAJECTORY}
   *                                <li> {@link ALcdASTERIXCategoryTypes#ROUTE}
   *                                </ul>
   * @param aDisplayName            Away to identify this descriptor (for debugging purposes).
   * @param aCategory               Category for which this descriptor instance will be used.
   * @param aUAP                    A User Application Profile
   * @param aTransformationProvider A provider of transformation instances.
   * @param aScalingFactorProvider  A provider of scaling factor.
   */
  public TLcdASTERIXTrajectoryModelDescriptor(TLcdASTERIXDataSource aDataSource,
                                              String aTypeName,
                                              String aDisplayName,
                                              ALcdASTERIXCategory aCategory,
                                              ALcdASTERIXUserApplicationProfile aUAP,
                                              ALcdASTERIXTransformationProvider aTransformationProvider,
                                              ALcdASTERIXScalingFactorProvider aScalingFactorProvider) {
    // The model's data type and the track descriptor below both come from the same UAP, so
    // trajectory and track types stay consistent.
    super(aDataSource, aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, TLcdASTERIXDataTypes.getTrajectoryDataType(aUAP));
    this.trackFeaturedDescriptor = new TrackFeaturedDescriptor(TLcdASTERIXDataTypes.getTrackModelElementDataType(aUAP));
  }

  /**
   * Returns the track records descriptor.
   *
   * @return the track records descriptor.
   */
  public ILcdFeaturedDescriptor getTrackFeaturedDescriptor() {
    return trackFeaturedDescriptor;
  }

  /**
   * Returns the track records data type.
   *
   * @return the track records data type.
   */
  public TLcdDataType getTrackDataType() {
    // Only descriptors built by the non-deprecated constructors carry a concrete type; any other
    // descriptor falls back to the unknown type.
    if (trackFeaturedDescriptor instanceof TrackFeaturedDescriptor) {
      return ((TrackFeaturedDescriptor) trackFeaturedDescriptor).getType();
    }
    return TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  @Override
  TLcdModelMetadata.DataCategory getDataCategory() {
    // Trajectory models are always reported as vector data.
    return TLcdModelMetadata.DataCategory.VECTOR;
  }
}
