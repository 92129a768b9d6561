package com.luciad.model;

import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.SchemaProvider;

/**
 * A model descriptor that also describes the names and classes of the features.
 */
@Deprecated
public class FeatureModelDescriptor extends DisplayNames implements ILcdModelDescriptor, ILcdFeaturedDescriptor, SchemaProvider {

  /**
   * Both arrays are stored as passed, without copying. featureTypes may be null; when it is set,
   * it is indexed by the same positions as featureNames.
   */
  protected String[] featureNames = null;
  protected Class[] featureTypes = null;

  public FeatureModelDescriptor() {
  }

  public FeatureModelDescriptor(String aName, String aDisplayName,
                                String aDescription, String[] aFeatureNames) {
    this(aName, aDisplayName, aDescription, aFeatureNames, null);
  }

  public FeatureModelDescriptor(String aName, String aDisplayName,
                                String aDescription, String[] aFeatureNames,
                                Class[] aFeatureTypes) {
    super(aName, aDisplayName, aDescription);
    featureNames = aFeatureNames;
    featureTypes = aFeatureTypes;
  }


  @Override
  public int getFeatureCount() {
    return (featureNames == null) ? 0 : featureNames.length;
  }

  @Override
  public String getFeatureName(int aIndex) {
    // No index is valid while featureNames is null, because the count is then 0.
    return featureNames[aIndex];
  }

  @Override
  public int indexOfFeature(String aFeatureName) {
    if (featureNames == null) {
      return -1;
    }

    for (int i = 0; i < featureNames.length; i++) {
      // Returns the first match, so a duplicated name resolves to its lowest index. A null name
      // throws while names are present.
      if (aFeatureName.equals(featureNames[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the class of the feature with given index.
   *
   * @param aIndex the specified feature index
   * @return String.class when no feature types were given.
   */
  @Override
  public Class getFeatureClass(int aIndex) {
    return (featureTypes == null) ? String.class : featureTypes[aIndex];
  }

  @Override
  public ILcdFeaturedDescriptor getSchema(ILcdFeatured aFeatureSet) {
    // The argument is ignored and the same schema is returned for every feature set.
    return this;
  }

}
