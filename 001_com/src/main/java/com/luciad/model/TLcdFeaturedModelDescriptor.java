package com.luciad.model;

import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * <p>Model descriptor that also describes features by name and class.
 */
@Deprecated
public class TLcdFeaturedModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor, ILcdFeaturedDescriptor {

  /**
   * Feature classes are matched to names by position, so both arrays must line up when classes are
   * given.
   */
  protected String[] fFeatureNames = null;
  protected Class[] fFeatureClasses = null;

  /**
   * Constructor.
   */
  public TLcdFeaturedModelDescriptor() {
    super();
  }

  /**
   * Convenience constructor.
   *
   * @param aSourceName   source name
   * @param aTypeName     type name
   * @param aDisplayName  display name
   * @param aFeatureNames the feature names
   * @param aFeatureClasses the feature classes, may be null, in which case all feature classes will be "String"
   */
  public TLcdFeaturedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames,
                                     Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName);
    fFeatureNames = aFeatureNames;
    fFeatureClasses = aFeatureClasses;
  }

  public int getFeatureCount() {
    return fFeatureNames == null ? 0 : fFeatureNames.length;
  }

  public String getFeatureName(int aIndex) {
    // No null check: with no feature names any index throws, although getFeatureCount then reports
    // 0.
    return fFeatureNames[aIndex];
  }

  public Class getFeatureClass(int aIndex) {
    // A null class array means every feature is a String.
    return fFeatureClasses == null ? String.class : fFeatureClasses[aIndex];
  }
}
