package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Set;

/**
 * Describes a model containing VPF features stored in an
 * {@link TLcdVPFFeatureClass VPF feature class}.
 *
 */
public class TLcdVPFModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor, ILcdFeaturedDescriptor {
  /**
   * Feature-type codes; featureClassSuffix in TLcdVPFPropertiesUtil switches on POINT to COMPLEX
   * to pick the ".point" to ".complex" property key.
   */
  public static final String TYPE_NAME = "VPF";
  public static final int POINT = 0;
  public static final int LINE = 1;
  public static final int AREA = 2;
  public static final int TEXT = 3;
  public static final int COMPLEX = 4;
  /**
   * Used as the feature type whenever no feature class is given.
   */
  public static final int MULTIPLE_TYPE = 5;

  /**
   * Indicates that the full content of the feature class will be loaded in memory.
   */
  public static final int FULL_MODEL = 0;

  /**
   * Indicates that only boundary and description information about the feature class
   * will be loaded in memory.
   */
  public static final int EMPTY_MODEL = 1;

  /**
   * Indicates that the full content of the feature class will be loaded in memory.
   */
  public static final int IN_MEMORY_MODEL_TYPE = 0;

  /**
   * Indicates that a model of this type will only contain some information about the feature class,
   * any features in the model being constructed on the fly during the decoding.
   */
  public static final int ON_THE_FLY_MODEL_TYPE = 1;

  /**
   * Indicates a hybrid model type.
   */
  public static final int HYBRID_MODEL_TYPE = 2;

  /**
   * Stays null for the no-argument and two-argument constructors; getters with a null fallback
   * handle that, while getDataModel, getModelElementTypes, getModelTypes, getFeatureIndex and
   * getBounds dereference it.
   */
  private TLcdVPFFeatureClass featureClass = null;

  private TLcdVPFModelDecoder.ModelElementMode modelElementMode = TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_GEOMETRY;

  // Format-dependent property containing information how to construct the datamodel for this node.
  private int modelType = 0;

  /**
   * Remains MULTIPLE_TYPE unless a non-null feature class is passed to a constructor.
   */
  protected int fVPFFeatureType = MULTIPLE_TYPE;

  /**
   * Only returned by getFeatureCount while featureClass is null.
   */
  private int defaultFeatureCount = 0;

  /**
   * Null means getBounds falls back to the bounds of the feature class's library.
   */
  private ILcdBounds fBounds = null;

  // Library-internal static initialization.
  static {
    TLcdOutOfBoundsException.internal(new byte[]{-79, -28, 91});
  }

  /**
   * Creates a new, empty model descriptor.
   */
  public TLcdVPFModelDescriptor() {
  }

  /**
   * Leaves the feature class null, so the feature type stays MULTIPLE_TYPE and the model type
   * stays 0 (FULL_MODEL).
   */
  public TLcdVPFModelDescriptor(String aSourceName,
                                String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }

  /**
   * Creates a feature model descriptor, pointing to data in a given feature class.
   *
   * @param aSourceName     the name that identifies the model.
   * @param aTypeName       the name of the type of decoder used to create a model. For VPF, this is "VPF".
   * @param aDisplayName    the name that is used to display the model.
   * @param aVPFFeatureClass the VPF feature class containing the relevant data.
   */
  public TLcdVPFModelDescriptor(String aSourceName,
                                String aTypeName,
                                String aDisplayName,
                                TLcdVPFFeatureClass aVPFFeatureClass) {
    // Defaults to FULL_MODEL.
    this(aSourceName, aTypeName, aDisplayName, aVPFFeatureClass, FULL_MODEL);
  }

  /**
   * Creates a feature model descriptor, pointing to data in a given feature class.
   *
   * @param aSourceName     the name that identifies the model.
   * @param aTypeName       the name of the type of decoder used to create a model. For VPF, this is "VPF".
   * @param aDisplayName    the name that is used to display the model.
   * @param aVPFFeatureClass the VPF feature class containing the relevant data.
   * @param aModelType      the type of model that should be decoded.
   */
  public TLcdVPFModelDescriptor(String aSourceName,
                                String aTypeName,
                                String aDisplayName,
                                TLcdVPFFeatureClass aVPFFeatureClass,
                                int aModelType) {
    super(aSourceName, TYPE_NAME, aDisplayName);
    featureClass = aVPFFeatureClass;
    modelType = aModelType;
    // The feature type is copied once here; it does not follow later changes to the feature class.
    fVPFFeatureType = (aVPFFeatureClass != null) ? aVPFFeatureClass.getFeatureClassType() : MULTIPLE_TYPE;
  }

  /**
   * Bounds may be null, in which case getBounds uses the library bounds; the element mode replaces
   * the ELEMENT_PER_GEOMETRY default.
   */
  TLcdVPFModelDescriptor(String aSourceName,
                         String aTypeName,
                         String aDisplayName,
                         TLcdVPFFeatureClass aVPFFeatureClass,
                         int aModelType,
                         ILcdBounds aBounds,
                         TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    this(aSourceName, aTypeName, aDisplayName, aVPFFeatureClass, aModelType);
    fBounds = aBounds;
    modelElementMode = aModelElementMode;
  }

  public int getModelType() {
    return modelType;
  }

  /**
   * Needs a feature class; modelElementMode selects which data model the feature class returns.
   */
  public TLcdDataModel getDataModel() {
    return featureClass.getModel(modelElementMode);
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return featureClass.getDataTypes(modelElementMode);
  }

  /**
   * Returns the types of the same data model getDataModel returns.
   */
  public java.util.Set<TLcdDataType> getModelTypes() {
    TLcdDataModel dm = featureClass.getModel(modelElementMode);
    return dm.getTypes();
  }

  /**
   * Returns the class of an attribute at a given index
   *
   * @param aIndex the index of the attribute within the model
   * @return the class of the attribute
   */
  public Class getFeatureClass(int aIndex) {
    // Returns null when no feature class is set.
    return (featureClass != null) ? featureClass.getUserFeatureAttributeClass(aIndex) : null;
  }

  /**
   * Returns the number of attributes available throughout the model
   *
   * @return the number of attributes
   */
  public int getFeatureCount() {
    return (featureClass != null) ? featureClass.getUserFeatureAttributeCount() : defaultFeatureCount;
  }

  /**
   * Linear scan matching against the attribute descriptions, the same strings getFeatureName
   * returns; -1 when nothing matches. aName and the feature class must be non-null.
   */
  public int getFeatureIndex(String aName) {
    for (int i = 0; i < featureClass.getUserFeatureAttributeCount(); i++) {
      if (aName.equals(featureClass.getUserFeatureAttributeDescription(i))) {
        return i;
      }
    }
    return -1;
  }

  // implementations for ILcdFeaturedDescriptor

  /**
   * Returns the name of an attribute at a given index
   *
   * @param aIndex the index of the attribute within the model
   * @return the name of the attribute
   */
  public String getFeatureName(int aIndex) {
    // "(?)" stands in for the name when no feature class is set.
    return (featureClass != null) ? featureClass.getUserFeatureAttributeDescription(aIndex) : "(?)";
  }

  /**
   * Returns the type of VPF feature contained in this model.
   *
   * @return the type of VPF feature found in the model.
   */
  public int getVPFFeatureType() {
    return fVPFFeatureType;
  }

  /**
   * Returns the feature class that contains the relevant data.
   * Misspelled variant of {@link #getVPFFeatureClass()}.
   *
   * @return the feature class that contains the relevant data.
   */
  public TLcdVPFFeatureClass getVFPFeatureClass() {
    // Returns the same field as getVPFFeatureClass.
    return featureClass;
  }

  /**
   * Returns the feature class that contains the relevant data.
   *
   * @return the feature class that contains the relevant data.
   */
  public TLcdVPFFeatureClass getVPFFeatureClass() {
    return featureClass;
  }

  /**
   * Returns the bounds of the data in which this model descriptor is interested.
   * If this field is left empty, the bounds of the feature class's library are returned.
   * @return the bounds of the data in which this model descriptor is interested
   */
  public ILcdBounds getBounds() {
    if (fBounds != null) {
      return fBounds;
    } else if (featureClass == null) {
      return null;
    } else {
      // Without explicit bounds, the coverage and library of the feature class must be non-null.
      return getVFPFeatureClass().getCoverage().getLibrary().getBounds();
    }
  }

  /**
   * Sets the default feature count to use if a feature class is not defined.
   * @param aDefaultFeatureCount the default feature count to use if a feature class is not defined.
   */
  public void setDefaultFeatureCount(int aDefaultFeatureCount) {
    // Has an effect only while no feature class is set.
    defaultFeatureCount = aDefaultFeatureCount;
  }
}
