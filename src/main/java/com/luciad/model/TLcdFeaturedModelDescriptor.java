package com.luciad.model;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * <p>This class is a specialization of the model descriptor. It should be used for models with
 * objects that implement the ILcdFeatured interface.</p>
 *
 * <p>In addition to storing the type name and the source name, this class also holds basic
 * featured descriptor information. It can be used as an ILcdFeaturedDescriptor and a
 * ILcdFeaturedDescriptorProvider. </p>
 *
 */
public class TLcdFeaturedModelDescriptor extends TLcdModelDescriptor
    implements
    ILcdModelDescriptor,
    ILcdFeaturedDescriptor,
    ILcdFeaturedDescriptorProvider {

  /**
   * List of feature names.
   */
  protected String[] fFeatureNames = null;
  /**
   * List of feature classes. The <code>fFeatureClasses[i]</code> is the class of
   * feature with names <code>fFeatureNames[i]</code>.
   */
  protected Class[] fFeatureClasses = null;

  /**
   * Constructs an empty TLcdFeaturedModelDescriptor.
   * The feature names and classes are null.
   *
   */
  public TLcdFeaturedModelDescriptor() {
  }

  /**
   * Constructor with all relevant attributes for the model descriptor.
   * @param aSourceName A name that is unique between all loaded models and that identifies this
   * model in this application. It is often used together with the type name to obtain a unique
   * identification that is independent of the session.
   * @param aTypeName A name that describes the type of the model.
   * @param aDisplayName The name that can be used when displaying this model in the GUI.
   * @param aFeatureNames The feature names that are used in this model.
   */
  public TLcdFeaturedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames) {
    super(aSourceName, aTypeName, aDisplayName);
    // The array is stored as given, not copied, so later changes to it show through.
    fFeatureNames = aFeatureNames;
  }

  /**
   * Constructor with all relevant attributes for the model descriptor.
   * @param aSourceName A name that is unique between all loaded models and that identifies this
   * model in this application. It is often used together with the type name to obtain a unique
   * identification that is independent of the session.
   * @param aTypeName A name that describes the type of the model.
   * @param aDisplayName The name that can be used when displaying this model in the GUI.
   * @param aFeatureNames The feature names that are used in this model.
   * @param aFeatureClasses The classes of the values of the features with names <code>aFeatureNames[i]</code>.
   */
  public TLcdFeaturedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName,
                                     String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName);
    fFeatureNames = aFeatureNames;
    fFeatureClasses = aFeatureClasses;
  }

  // implementations of ILcdFeaturedDescriptor methods

  @Override
  public int getFeatureCount() {
    // With no names set, the count is zero and getFeatureIndex answers -1 for every name.
    return (fFeatureNames == null) ? 0 : fFeatureNames.length;
  }

  @Override
  public String getFeatureName(int aIndex)    {
    // Throws NullPointerException when no names are set, and ArrayIndexOutOfBoundsException
    // outside 0 to count minus 1.
    return fFeatureNames[aIndex];
  }

  @Override
  public int getFeatureIndex(String aName)    {
    if (fFeatureNames == null) {
      return -1;
    }

    for (int index = 0; index < fFeatureNames.length; index++) {
      // A linear scan returning the first match. aName must be non-null whenever names are set,
      // because equals is called on it.
      if (aName.equals(fFeatureNames[index])) {
        return index;
      }
    }

    return -1;
  }

  @Override
  public Class getFeatureClass(int aIndex)    {
    // Without classes, every feature reports String. With classes, the array must be at least as
    // long as the names.
    return (fFeatureClasses == null) ? String.class : fFeatureClasses[aIndex];
  }

  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // The same descriptor is returned for any object, and the argument is ignored.
    return this;
  }
}
