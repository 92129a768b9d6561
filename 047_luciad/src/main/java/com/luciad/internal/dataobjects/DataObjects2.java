/*
 * Static helpers that bridge data objects and an index-based feature view of them. A feature index
 * is a position in the data type's getProperties() list, and a feature name is resolved through
 * getProperty. featureTypeOf wraps a data type in FeatureTypeInfo, and isAssignable unwraps it
 * again. The createDataType, createDataModel and createModel overloads all funnel into the
 * six-argument createModel, which builds a one-type data model from a feature descriptor.
 * newDataObject goes the other way: it wraps a featured object in FeatureDataObject2, so
 * data-object calls read and write that object's features.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdFeaturedDescriptorDataModelBuilder;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;

import java.util.List;

/**
 * Helper for FeatureSet-based DataObjects
 */
public class DataObjects2 {

  /**
   * Resolves the name against the object's own data type rather than a caller-supplied one, so one
   * name can reach different properties on objects of different types.
   */
  public static Object getValueByName(ILcdDataObject aDataObject, String aName) {
    return aDataObject.getValue(aDataObject.getDataType().getProperty(aName));
  }

  /**
   * Each call makes a new wrapper, but wrappers of the same type still compare equal because
   * FeatureTypeInfo delegates equals and hashCode to the type.
   */
  public static ILcdFeaturedDescriptor featureTypeOf(ILcdDataObject aFeature) {
    return new FeatureTypeInfo(aFeature.getDataType());
  }

  public static ILcdFeaturedDescriptor featureTypeOf(TLcdDataType aType) {
    return new FeatureTypeInfo(aType);
  }

  public static void setValueByName(ILcdDataObject aDataObject, String aName, Object aValue) {
    aDataObject.setValue(aDataObject.getDataType().getProperty(aName), aValue);
  }

  /**
   * Answers true for every index without looking at the object or the index.
   */
  public static boolean supportsFeature(ILcdDataObject aDataObject, int aFeatureIndex) {
    return true;
  }

  /**
   * The index is a position in the getProperties() list of the object's type, and the element is
   * cast to TLcdDataProperty before it is read.
   */
  public static Object getValueAt(ILcdDataObject aDataObject, int aFeatureIndex) throws IndexOutOfBoundsException {
    return aDataObject.getValue((TLcdDataProperty) aDataObject.getDataType().getProperties().get(aFeatureIndex));
  }

  public static int featureCount(ILcdDataObject aDataObject) {
    return aDataObject.getDataType().getProperties().size();
  }

  public static void setValueAt(ILcdDataObject aDataObject, int aFeatureIndex, Object aValue) {
    aDataObject.setValue((TLcdDataProperty) aDataObject.getDataType().getProperties().get(aFeatureIndex), aValue);
  }

  /**
   * Only descriptors made by featureTypeOf can match; any other descriptor gives false, whatever
   * its features are. For a wrapper, the result is whether aDataType is assignable from the
   * wrapped type, so a supertype tested against a wrapped subtype gives true.
   */
  public static boolean isAssignable(ILcdFeaturedDescriptor aFeatureSchema, TLcdDataType aDataType) {
    if (aFeatureSchema instanceof FeatureTypeInfo) {
      return aDataType.isAssignableFrom(((FeatureTypeInfo) aFeatureSchema).getType());
    } else {
      return false;
    }
  }

  /**
   * Builds a whole model but returns only the type declared in it, looked up under the sanitized
   * form of aTypeName rather than the raw name.
   */
  public static TLcdDataType createDataType(ILcdFeaturedDescriptor aFeatureSchema, String aModelName, String aTypeName, TLcdDataModel... aDependencies) {
    return createDataModel(
        aFeatureSchema,
        aModelName,
        aTypeName,
        aDependencies
    ).getDeclaredType(DataObjects.sanitizeIdentifier(aTypeName));
  }

  public static TLcdDataModel createDataModel(ILcdFeaturedDescriptor aFeatureSchema, String aModelName, String aTypeName, TLcdDataModel... aDependencies) {
    return createModel(
        aFeatureSchema,
        aModelName,
        aTypeName,
        ILcdDataObject.class,
        aDependencies
    );
  }

  /**
   * Passes null display names, so this method installs no display name provider on the model.
   */
  public static TLcdDataModel createModel(ILcdFeaturedDescriptor aFeatureSchema, String aModelName, String aTypeName, Class<?> aInstanceClass, TLcdDataModel... aDependencies) {
    return createModel(
        aFeatureSchema,
        aModelName,
        aTypeName, null, aInstanceClass, aDependencies
    );
  }

  public static TLcdDataModel createModel(ILcdFeaturedDescriptor aFeatureSchema,
                                          String aModelName,
                                          String aTypeName,
                                          List<String> aDisplayNamesOrNull,
                                          TLcdDataModel... aDependencies) {
    return createModel(aFeatureSchema, aModelName, aTypeName, aDisplayNamesOrNull, ILcdDataObject.class, aDependencies);
  }

  public static TLcdDataModel createModel(ILcdFeaturedDescriptor aFeatureSchema,
                                          String aModelName,
                                          String aTypeName,
                                          List<String> aDisplayNamesOrNull,
                                          Class<?> aInstanceClass,
                                          TLcdDataModel... aDependencies) {
    // An empty dependency array is replaced by the core data types model, so the built type always
    // has at least that model to depend on.
    if (aDependencies.length == 0) {
      aDependencies = new TLcdDataModel[]{TLcdCoreDataTypes.getDataModel()};
    }
    TLcdFeaturedDescriptorDataModelBuilder builder = new TLcdFeaturedDescriptorDataModelBuilder(aModelName, aDependencies);
    TLcdDataTypeBuilder dataTypeBuilder = builder.buildType(
        aTypeName,
        aFeatureSchema
    );
    // CachingDataObjectFactory decides how to create instances of the type from this class; the
    // shorter overloads pass ILcdDataObject.
    dataTypeBuilder.instanceClass(aInstanceClass);

    // Display names are matched to property builders by position: entry i names the i-th property
    // builder. The list therefore needs at least as many entries as there are properties, and any
    // extra entries go unused.
    if (aDisplayNamesOrNull != null) {
      TLcdDataModelDisplayNameProvider displayNames = new TLcdDataModelDisplayNameProvider();
      dataTypeBuilder.getDataModelBuilder().displayNameProvider(displayNames);
      int i = 0;
      for (TLcdDataPropertyBuilder property : dataTypeBuilder.getDataPropertyBuilders()) {
        displayNames.setDisplayName(property, aDisplayNamesOrNull.get(i++));
      }
    }
    // The model is created last so the instance class and the display names set on the builders
    // above are part of it.
    return builder.createDataModel();
  }

  public static ILcdDataObject newDataObject(ILcdFeatured aFeatureSet, TLcdDataType aTypeHint) {
    return new FeatureDataObject2(aTypeHint, aFeatureSet);
  }

}
