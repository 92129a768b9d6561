package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdFeaturedDescriptorDataModelBuilder;
import com.luciad.util.ILcdCollectionFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.List;

/**
 * <p/>
 *  Util class used to perform common interface actions on any {@link ILcdDataObject} that also implements {@link ILcdFeatured}.
 */
public class TLinFeaturedDataObjectUtil {

  /**
   * Returns the value of a feature of the given data object.
   *
   * @param aDataObject  The data object for which to get a feature.
   * @param aFeatureName The name of the property.
   * @return The value of the property for the given data object.
   */
  public static Object getFeature(ILcdDataObject aDataObject, String aFeatureName) {
    // The name is looked up on the object's own data type. An unknown name gives a null property,
    // and that null is passed straight on to getValue.
    return aDataObject.getValue(aDataObject.getDataType().getProperty(aFeatureName));
  }

  /**
   * Returns the featured descriptor of the given data object.
   *
   * @param aDataObject the data object for which to retrieve the featured descriptor.
   * @return The featured descriptor of the given data object.
   */
  public static ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdDataObject aDataObject) {
    // A new wrapper is made on each call. Because equality is by data type, wrappers built for the
    // same type compare equal.
    return new DataTypeFeaturedDescriptor(aDataObject.getDataType());
  }

  /**
   * Returns the featured descriptor for the given data type.
   *
   * @param aDataType the data type for which to return the featured descriptor.
   * @return The featured descriptor for the given data type.
   */
  public static ILcdFeaturedDescriptor getFeaturedDescriptor(TLcdDataType aDataType) {
    return new DataTypeFeaturedDescriptor(aDataType);
  }

  /**
   * A featured descriptor that describes a data type.
   */
  private static class DataTypeFeaturedDescriptor implements ILcdCollectionFeaturedDescriptor {

    /**
     * Holds the given type as is. All answers are read live from its property list.
     */
    private TLcdDataType dataType;

    /**
     * Creates a new featured descriptor for the given data type.
     *
     * @param aType The data type.
     */
    DataTypeFeaturedDescriptor(TLcdDataType aType) {
      dataType = aType;
    }

    /**
     * Returns the data type.
     *
     * @return the data type.
     */
    public TLcdDataType getType() {
      return dataType;
    }

    /**
     * Equality and hash code depend only on the wrapped type. This lets descriptors created
     * separately for one type be used as the same map key.
     */
    @Override
    public boolean equals(Object aObj) {
      if (aObj == this) {
        return true;
      }
      if (aObj instanceof DataTypeFeaturedDescriptor) {
        return (((DataTypeFeaturedDescriptor) aObj).dataType).equals(dataType);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return dataType.hashCode();
    }

    /**
     * The feature index is the position in the type's property list. An out-of-range index throws
     * from List.get.
     */
    @Override
    public Class getFeatureElementClass(int aFeatureIndex) {
      TLcdDataProperty p = dataType.getProperties().get(aFeatureIndex);
      // Only collection properties have an element class, which is their property type's instance
      // class. Other properties give null.
      return p.isCollection() ? p.getType().getInstanceClass() : null;
    }

    @Override
    public Class getFeatureClass(int aIndex) {
      TLcdDataProperty p = dataType.getProperties().get(aIndex);
      // A collection property is reported as List. Its element type is available through
      // getFeatureElementClass.
      return p.isCollection() ? List.class : p.getType().getInstanceClass();
    }

    @Override
    public int getFeatureCount() {
      return dataType.getProperties().size();
    }

    @Override
    public int getFeatureIndex(String aName) {
      TLcdDataProperty p = dataType.getProperty(aName);
      // Gives -1 for an unknown name. This relies on a property's getIndex matching its position
      // in getProperties, which the other methods index into.
      return p == null ? -1 : p.getIndex();
    }

    @Override
    public String getFeatureName(int aIndex) {
      return dataType.getProperties().get(aIndex).getName();
    }
  }

  /**
   * Sets the value of a feature of the given data object.
   *
   * @param aDataObject  The data object for which to set a feature.
   * @param aFeatureName The name of the property.
   * @param aValue       The new value of the property for the given data object.
   */
  public static void setFeature(ILcdDataObject aDataObject, String aFeatureName, Object aValue) {
    // As with the getter, an unknown name passes a null property to setValue.
    aDataObject.setValue(aDataObject.getDataType().getProperty(aFeatureName), aValue);
  }

  /**
   * Indicates whether a feature can be set at the given position.
   *
   * @param aIndex The index of a feature.
   * @return {@code true} if the specified feature can be set; {@code false} if not.
   */
  public static boolean canSetFeature(ILcdDataObject aDataObject, int aIndex) {
    // DataObjects can always set a feature
    return true;
  }

  /**
   * Returns an object representing the feature at the specified position.
   * The returned object can be a structure, a property, or simply a simple
   * value, depending on the feature type at the given position.
   *
   * @param aDataObject The data object for which to get a feature at a specific position.
   * @param aIndex      The position of the feature whose value you want to get.
   *                    The feature at a certain position is defined by the
   *                    implementation of this interface.
   * @return An object representing the feature.
   */
  public static Object getFeature(ILcdDataObject aDataObject, int aIndex) throws IndexOutOfBoundsException {
    // The index is the position in the type's property list. An index outside 0 to size minus 1
    // throws IndexOutOfBoundsException from the list.
    return aDataObject.getValue(aDataObject.getDataType().getProperties().get(aIndex));
  }

  /**
   * Returns the number of features this object has.
   *
   * @param aDataObject The data object for which to get the number of features.
   * @return The number of features this object has.
   */
  public static int getFeatureCount(ILcdDataObject aDataObject) {
    return aDataObject.getDataType().getProperties().size();
  }

  /**
   * Sets the feature at the specified position.
   *
   * @param aDataObject The data object for which to set a new feature.
   * @param aIndex      The position of the feature whose value you want to modify.
   *                    The feature at a certain position is defined by the
   *                    implementation of <code>ILcdFeatured</code>.
   * @param aFeature    An object representing the feature.
   */
  public static void setFeature(ILcdDataObject aDataObject, int aIndex, Object aFeature) {
    // Uses the same positional mapping as getFeature(ILcdDataObject, int).
    aDataObject.setValue(aDataObject.getDataType().getProperties().get(aIndex), aFeature);
  }

  /**
   * Checks whether the given featured descriptor directly adheres to the given {@link TLcdDataType}.
   * This is done by checking whether the given {@link TLcdDataType} can be assigned from the featured descriptor.
   * <p/>
   * In practice, this simply checks whether the featured descriptor is an instance
   * of {@link DataTypeFeaturedDescriptor} and wraps a data type that the given type is assignable from.
   *
   * @param aFeaturedDescriptor The featured descriptor that must be checked.
   * @param aType               The data type.
   * @return {@code true} if the given featured actually adheres to the given data type; {@code false} otherwise.
   */
  public static boolean isOfType(ILcdFeaturedDescriptor aFeaturedDescriptor, TLcdDataType aType) {
    // Only descriptors made by this class can match. A descriptor wrapping a subtype of aType
    // returns true. Any other descriptor returns false, even if its features are the same.
    if (aFeaturedDescriptor instanceof DataTypeFeaturedDescriptor) {
      return aType.isAssignableFrom(((DataTypeFeaturedDescriptor) aFeaturedDescriptor).getType());
    } else {
      return false;
    }
  }

  /**
   * Creates a data type from the given featured descriptor.
   * <p/>
   * If no data models are given, the core data types data model is used.
   *
   * @param aFeaturedDescriptor the featured descriptor to create a data type from
   * @param aDataModelName      the name of the data model owning the data type
   * @param aTypeName           the name of the data type
   * @param aDataModels         the data models to use the declared data types from
   * @return the created data type
   */
  public static TLcdDataType createDataType(final ILcdFeaturedDescriptor aFeaturedDescriptor, final String aDataModelName, final String aTypeName, final TLcdDataModel... aDataModels) {
    // The type is fetched by the escaped form of aTypeName, while the builder receives the raw
    // name. Keep this lookup in step with how the builder declares names.
    return createDataModelFromFeaturedDescriptor(aFeaturedDescriptor, aDataModelName, aTypeName, aDataModels).getDeclaredType(TLinDataObjectHelper.escape(aTypeName));
  }

  /**
   * Analogous to {@link #createDataType(ILcdFeaturedDescriptor, String, String, TLcdDataModel[])}
   * with the only difference that the corresponding data model is returned.
   */
  public static TLcdDataModel createDataModelFromFeaturedDescriptor(final ILcdFeaturedDescriptor aFeaturedDescriptor, final String aDataModelName, final String aTypeName, final TLcdDataModel... aDataModels) {
    // The instance class defaults to ILcdDataObject. The reflection-based factory turns that into
    // a TLcdDataObject.
    return createDataModelFromFeaturedDescriptor(aFeaturedDescriptor, aDataModelName, aTypeName, ILcdDataObject.class, aDataModels);
  }

  /**
   * Analogous to {@link #createDataType(ILcdFeaturedDescriptor, String, String, TLcdDataModel[])}
   * with the only difference that the corresponding data model is returned and the instance class can be indicated.
   */
  public static TLcdDataModel createDataModelFromFeaturedDescriptor(final ILcdFeaturedDescriptor aFeaturedDescriptor, final String aDataModelName, final String aTypeName, Class<?> aDataTypeInstanceClass, final TLcdDataModel... aDataModels) {
    // Null display names means no display name provider is installed.
    return createDataModelFromFeaturedDescriptor(aFeaturedDescriptor, aDataModelName, aTypeName, null, aDataTypeInstanceClass, aDataModels);
  }

  /**
   * Analogous to {@link #createDataType(ILcdFeaturedDescriptor, String, String, TLcdDataModel[])} with the only difference that
   * the corresponding data model is returned and display names for the descriptor's features can be indicated.
   */
  public static TLcdDataModel createDataModelFromFeaturedDescriptor(final ILcdFeaturedDescriptor aFeaturedDescriptor, final String aDataModelName, final String aTypeName, List<String> aDisplayNames, final TLcdDataModel... aDataModels) {
    return createDataModelFromFeaturedDescriptor(aFeaturedDescriptor, aDataModelName, aTypeName, aDisplayNames, ILcdDataObject.class, aDataModels);
  }

  /**
   * Analogous to {@link #createDataType(ILcdFeaturedDescriptor, String, String, TLcdDataModel[])} with the only difference that
   * the corresponding data model is returned, display names for the descriptor's features can be indicated and the instance class
   * of the data type can be set.
   */
  public static TLcdDataModel createDataModelFromFeaturedDescriptor(final ILcdFeaturedDescriptor aFeaturedDescriptor, final String aDataModelName, final String aTypeName, List<String> aDisplayNames, Class<?> aDataTypeInstanceClass, final TLcdDataModel... aDataModels) {
    TLcdDataModel[] usedDataModels;
    // An empty varargs array falls back to the core data types model, so core types still resolve.
    // A null array throws NullPointerException here.
    if (aDataModels.length == 0) {
      usedDataModels = new TLcdDataModel[]{TLcdCoreDataTypes.getDataModel()};
    } else {
      usedDataModels = aDataModels;
    }

    TLcdFeaturedDescriptorDataModelBuilder builder = new TLcdFeaturedDescriptorDataModelBuilder(aDataModelName, usedDataModels);
    TLcdDataTypeBuilder typeBuilder = builder.buildType(aTypeName, aFeaturedDescriptor);
    // This overrides the instance class only on the type built from the descriptor.
    typeBuilder.instanceClass(aDataTypeInstanceClass);

    if (aDisplayNames != null) {
      TLcdDataModelDisplayNameProvider provider = new TLcdDataModelDisplayNameProvider();

      typeBuilder.getDataModelBuilder().displayNameProvider(provider);

      int i = 0;
      // Display names are matched to property builders by position. The list needs at least one
      // entry per property, or List.get throws. Extra entries are ignored.
      for (TLcdDataPropertyBuilder p : typeBuilder.getDataPropertyBuilders()) {
        provider.setDisplayName(p, aDisplayNames.get(i++));
      }
    }

    // The model is created last, so the instance class and display names above are already part of
    // it.
    return builder.createDataModel();
  }

  /**
   * Create a {@link ILcdDataObject} for given {@link ILcdFeatured} with the given {@link TLcdDataType}.
   * This data object will return the feature values of the given {@link ILcdFeatured}.
   * It is assumed that aDataType is a subclass of the type the given {@link ILcdFeatured} implements.
   */
  public static ILcdDataObject asDataObject(final ILcdFeatured aFeatured, final TLcdDataType aDataType) {
    // This is a live view, not a copy. Every read and write goes straight to aFeatured by property
    // index, and nothing is cached.
    return new ILcdDataObject() {
      @Override
      public TLcdDataType getDataType() {
        return aDataType;
      }

      @Override
      public Object getValue(TLcdDataProperty aProperty) {
        // The property index must equal the feature index in aFeatured, so aDataType's properties
        // must line up with its features.
        return aFeatured.getFeature(aProperty.getIndex());
      }

      @Override
      public Object getValue(String aPropertyName) {
        // Name-based access is delegated to the shared helper with this view as the data object.
        return TLinDataObjectHelper.getValue(this, aPropertyName);
      }

      @Override
      public void setValue(TLcdDataProperty aProperty, Object aValue) {
        aFeatured.setFeature(aProperty.getIndex(), aValue);
      }

      @Override
      public void setValue(String aPropertyName, Object aValue) {
        TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
      }

      @Override
      public boolean hasValue(TLcdDataProperty aProperty) {
        return TLinDataObjectHelper.hasValue(this, aProperty);
      }

      @Override
      public boolean hasValue(String aPropertyName) {
        return TLinDataObjectHelper.hasValue(this, aPropertyName);
      }
    };
  }
}
