package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.format.asterix.feature.AsterixFeatured;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.util.Set;

/**
 * <p>The base class for model descriptors for ASTERIX data.
 * It also provides UAP class information.</p>
 * <p>Each {@link ALcdASTERIXModelDescriptor} is characterized by:
 * <ul>
 *   <li>an ASTERIX category.</li>
 *   <li>an ASTERIX user application profile (UAP) that corresponds to the ASTERIX category.</li>
 *   <li>a transformation provider that is used to transform non-spatial (alphanumeric) data to
 *   geodetic coordinates.</li>
 *   <li>an object which provides scaling factors for data items where the scaling factors of these
 *   data items are allowed to be updated dynamically as data is received.</li>
 * </ul>
 * </p>
 *
 * @see com.luciad.format.asterix.TLcdASTERIXCategory1
 * @see com.luciad.format.asterix.TLcdASTERIXCategory8
 * @see com.luciad.format.asterix.TLcdASTERIXCategory21
 * @see com.luciad.format.asterix.TLcdASTERIXCategory48
 */
public abstract class ALcdASTERIXModelDescriptor implements
                                                 ILcdDataModelDescriptor,
                                                 ILcdDataSourceModelDescriptor<TLcdASTERIXDataSource>,
                                                 ILcdModelDescriptor,
                                                 ILcdFeaturedDescriptor,
                                                 ILcdFeaturedDescriptorProvider {

  /**
   * Feature queries go to featuredDescriptor, while names go to modelDescriptor.
   */
  private ILcdFeaturedDescriptor featuredDescriptor;
  private TLcdModelDescriptor modelDescriptor;
  private TLcdASTERIXDataSource dataSource;
  private ALcdASTERIXCategory category;
  private ALcdASTERIXUserApplicationProfile uap;
  private ALcdASTERIXTransformationProvider transformationProvider;
  private ALcdASTERIXScalingFactorProvider scalingFactorProvider;
  private TLcdDataType dataType;

  /**
   * This constructor is deprecated.
   * Instead use {@link #ALcdASTERIXModelDescriptor(String, String, String, ALcdASTERIXCategory, ALcdASTERIXUserApplicationProfile, ALcdASTERIXTransformationProvider, ALcdASTERIXScalingFactorProvider, TLcdDataType)}
   */
  @SuppressWarnings("rawtypes")
  @Deprecated
  public ALcdASTERIXModelDescriptor(String aSourceName,
                                    String aTypeName,
                                    String aDisplayName,
                                    String[] aFeatureNames,
                                    Class[] aFeatureClasses,
                                    ALcdASTERIXCategory aCategory,
                                    ALcdASTERIXUserApplicationProfile aUAP,
                                    ALcdASTERIXTransformationProvider aTransformationProvider,
                                    ALcdASTERIXScalingFactorProvider aScalingFactorProvider) {
    this(
        new TLcdASTERIXDataSource(aSourceName),
        aTypeName,
        aDisplayName,
        aFeatureNames,
        aFeatureClasses,
        aCategory,
        aUAP,
        aTransformationProvider,
        aScalingFactorProvider
    );
  }

  /**
   * This constructor is deprecated.
   * Instead use {@link #ALcdASTERIXModelDescriptor(TLcdASTERIXDataSource, String, String, ALcdASTERIXCategory, ALcdASTERIXUserApplicationProfile, ALcdASTERIXTransformationProvider, ALcdASTERIXScalingFactorProvider, TLcdDataType)}
   */
  @SuppressWarnings("rawtypes")
  @Deprecated
  public ALcdASTERIXModelDescriptor(TLcdASTERIXDataSource aDataSource,
                                    String aTypeName,
                                    String aDisplayName,
                                    String[] aFeatureNames,
                                    Class[] aFeatureClasses,
                                    ALcdASTERIXCategory aCategory,
                                    ALcdASTERIXUserApplicationProfile aUAP,
                                    ALcdASTERIXTransformationProvider aTransformationProvider,
                                    ALcdASTERIXScalingFactorProvider aScalingFactorProvider) {
    // The deprecated path leaves dataType null. The data model then falls back to the unknown type.
    this.dataSource = aDataSource;
    this.featuredDescriptor = new TLcdFeaturedModelDescriptor(
        sourceNameOf(aDataSource),
        aTypeName,
        aDisplayName,
        aFeatureNames,
        aFeatureClasses);
    this.modelDescriptor = new TLcdModelDescriptor(sourceNameOf(aDataSource), aTypeName, aDisplayName);
    this.category = aCategory;
    this.uap = aUAP;
    this.transformationProvider = aTransformationProvider;
    this.scalingFactorProvider = aScalingFactorProvider;
  }

  /**
   * Creates a new ALcdASTERIXModelDescriptor with the given source name, type name and display name.
   * @param aSourceName                 the source name for this model descriptor
   * @param aTypeName                   the type name for this model descriptor
   * @param aDisplayName                the display name for this model descriptor
   * @param aUAP                        the UAP for this model descriptor
   * @param aScalingFactorProvider      the scaling factor provider for this model descriptor
   * @param aDataType                   the {@link com.luciad.datamodel.TLcdDataType} for this model descriptor
   */
  public ALcdASTERIXModelDescriptor(String aSourceName,
                                    String aTypeName,
                                    String aDisplayName,
                                    ALcdASTERIXCategory aCategory,
                                    ALcdASTERIXUserApplicationProfile aUAP,
                                    ALcdASTERIXTransformationProvider aTransformationProvider,
                                    ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                    TLcdDataType aDataType) {
    this(
        new TLcdASTERIXDataSource(aSourceName),
        aTypeName,
        aDisplayName,
        aCategory,
        aUAP,
        aTransformationProvider,
        aScalingFactorProvider,
        aDataType
    );
  }

  /**
   * Creates a new ALcdASTERIXModelDescriptor with the given data source, type name and display name.
   * @param aDataSource                 the data source for this model descriptor
   * @param aTypeName                   the type name for this model descriptor
   * @param aCategory                   the category for this model descriptor
   * @param aUAP                        the UAP for this model descriptor
   * @param aTransformationProvider     the{@link com.luciad.format.asterix.ALcdASTERIXTransformationProvider} of this model descriptor
   * @param aScalingFactorProvider      the scaling factor provider for this model descriptor
   * @param aDataType                   the {@link com.luciad.datamodel.TLcdDataType} for this model descriptor
   */
  public ALcdASTERIXModelDescriptor(
      TLcdASTERIXDataSource aDataSource,
      String aTypeName,
      String aDisplayName,
      ALcdASTERIXCategory aCategory,
      ALcdASTERIXUserApplicationProfile aUAP,
      ALcdASTERIXTransformationProvider aTransformationProvider,
      ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
      TLcdDataType aDataType) {
    this.dataType = aDataType;
    this.dataSource = aDataSource;
    // The features are derived from the data type rather than from explicit name and class arrays.
    featuredDescriptor = new TrackFeaturedDescriptor(aDataType);
    this.modelDescriptor = new TLcdModelDescriptor(sourceNameOf(aDataSource), aTypeName, aDisplayName);
    this.category = aCategory;
    this.uap = aUAP;
    this.transformationProvider = aTransformationProvider;
    this.scalingFactorProvider = aScalingFactorProvider;
  }

  /**
   * A source with several names has no single source name, so null is returned. With one name,
   * that name is used.
   */
  static String sourceNameOf(TLcdASTERIXDataSource aDataSource) {
    if (aDataSource == null || aDataSource.getSourceNames().size() > 1) {
      return null;
    }
    return aDataSource.getSourceNames().get(0);
  }

  /**
   * Returns the data source for this model descriptor.
   * @return the data source for this model descriptor.
   */
  public TLcdASTERIXDataSource getDataSource() {
    return dataSource;
  }

  /**
   * Sets the data source for this model descriptor.
   *
   * @param aDataSource The data source for this model descriptor.
   */
  public void setDataSource(TLcdASTERIXDataSource aDataSource) {
    // Keeps the descriptor's source name in line with the data source. A multi-name source sets it
    // to null.
    dataSource = aDataSource;
    modelDescriptor.setSourceName(sourceNameOf(aDataSource));
  }

  /**
   * Returns the ASTERIX category for this model descriptor.
   * @return the ASTERIX category for this model descriptor.
   */
  public ALcdASTERIXCategory getCategory() {
    return category;
  }

  /**
   * Returns the data category for this model descriptor.
   * @return the data category for this model descriptor.
   */
  /*default*/ TLcdModelMetadata.DataCategory getDataCategory() {
    // The decoder reads this when it attaches metadata to a new model. Subclasses that do not
    // override it report UNKNOWN.
    return TLcdModelMetadata.DataCategory.UNKNOWN;
  }

  /**
   * Returns the ASTERIX user application profile (UAP) for this model descriptor.
   * @return the ASTERIX UAP for this model descriptor.
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    return uap;
  }

  /**
   * Returns the object which transforms AlphaNumericData to model coordinates.
   * @return the object which transforms AlphaNumericData to model coordinates.
   */
  public ALcdASTERIXTransformationProvider getTransformationProvider() {
    return transformationProvider;
  }

  /**
   * Returns the object which provides scaling factors for items where the scaling factor may be
   * updated dynamically.
   * @return the object which provides scaling factors for items where the scaling factor may be
   *         updated dynamically.
   */
  public ALcdASTERIXScalingFactorProvider getScalingFactorProvider() {
    return scalingFactorProvider;
  }

  /**
   * Objects that carry their own descriptor answer for themselves. All other objects use this
   * descriptor.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    if (aFeatured instanceof AsterixFeatured) {
      return ((AsterixFeatured) aFeatured).getFeaturedDescriptor(aFeatured);
    } else {
      return this;
    }
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdBasicModelDescriptor#getTypeName()
   */
  public String getTypeName() {
    return modelDescriptor.getTypeName();
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdModelDescriptor#getDisplayName()
   */
  public String getDisplayName() {
    return modelDescriptor.getDisplayName();
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdModelDescriptor#getSourceName()
   */
  public String getSourceName() {
    return modelDescriptor.getSourceName();
  }

  /**
   * {@inheritDoc}
   *
   * @see TLcdModelDescriptor#setDisplayName(String)
   */
  public void setDisplayName(String aDisplayName) {
    modelDescriptor.setDisplayName(aDisplayName);
  }

  /**
   * {@inheritDoc}
   *
   * @see TLcdModelDescriptor#setSourceName(String)
   */
  public void setSourceName(String aSourceName) {
    // Replaces the data source with a single-name source, or with null, so that getDataSource
    // stays consistent with the name.
    modelDescriptor.setSourceName(aSourceName);
    dataSource = aSourceName != null ? new TLcdASTERIXDataSource(aSourceName) : null;
  }

  /**
   * Returns the number of features available for each object in a model that corresponds
   * to this model descriptor.
   * @return the number of features.
   */
  public int getFeatureCount() {
    return featuredDescriptor.getFeatureCount();
  }

  /**
   * Returns the feature name corresponding to a given feature index.
   *
   * @param aIndex Feature index
   *
   * @return the feature name.
   */
  public String getFeatureName(int aIndex) {
    return featuredDescriptor.getFeatureName(aIndex);
  }

  /**
   * Returns the feature index corresponding to a given feature name.
   *
   * @param aFeatureName the name of a feature.
   *
   * @return the feature index of the given feature name.
   */
  public int getFeatureIndex(String aFeatureName) {
    return featuredDescriptor.getFeatureIndex(aFeatureName);
  }

  /**
   * Returns the feature class corresponding to a given feature index.
   *
   * @param aIndex Feature index
   *
   * @return the feature class.
   */
  public Class getFeatureClass(int aIndex) {
    return featuredDescriptor.getFeatureClass(aIndex);
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdDataModelDescriptor#getDataModel()
   */
  public TLcdDataModel getDataModel() {
    // A null data type, as left by the deprecated constructors, falls back to the unknown type.
    return dataType == null ? TLcdUnknownDataTypes.UNKNOWN_TYPE.getDataModel() : dataType.getDataModel();
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdDataModelDescriptor#getModelElementTypes()
   */
  public Set<TLcdDataType> getModelElementTypes() {
    // Always a single-element set. It holds either the data type or the unknown type.
    return dataType == null
           ? TLinDataModelDescriptorUtil.getSingletonSet(TLcdUnknownDataTypes.UNKNOWN_TYPE)
           : TLinDataModelDescriptorUtil.getSingletonSet(dataType);
  }

  /**
   * {@inheritDoc}
   *
   * @see ILcdDataModelDescriptor#getModelTypes()
   */
  public Set<TLcdDataType> getModelTypes() {
    return dataType == null
           ? TLinDataModelDescriptorUtil.getModelTypes(TLcdUnknownDataTypes.UNKNOWN_TYPE)
           : TLinDataModelDescriptorUtil.getModelTypes(dataType);
  }

}
