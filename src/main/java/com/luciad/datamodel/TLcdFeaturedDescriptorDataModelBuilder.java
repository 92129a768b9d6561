package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Builds a {@link com.luciad.datamodel.TLcdDataModel data model} with data types whose properties reflect the features of
 * {@link com.luciad.util.ILcdFeaturedDescriptor featured descriptors}.</p>
 * <p>For each feature, a matching type is looked up by instance class in the dependencies of the builder; primitive feature
 * classes are boxed first. Feature classes for which no such type exists are added to the model as new primitive types.
 * Type and property names are escaped where needed; the original names are then kept as display names.</p>
 */
public class TLcdFeaturedDescriptorDataModelBuilder {

  /**
   * Builds a data model
   *
   * @param aDataModelName       the name of the model
   * @param aTypeName            initial type's name
   * @param aFeaturedDescriptor  the featured descriptor to build the datamodel for
   *
   * @return the built data model
   */
  public static TLcdDataModel createDataModel(String aDataModelName, String aTypeName, ILcdFeaturedDescriptor aFeaturedDescriptor) {
    TLcdFeaturedDescriptorDataModelBuilder builder = new TLcdFeaturedDescriptorDataModelBuilder(aDataModelName);
    builder.buildType(aTypeName, aFeaturedDescriptor);
    return builder.createDataModel();
  }

  private final TLcdDataModelBuilder dataModelBuilder;
  private final TLcdDataModel[] dependencies;
  private final TLcdDataModelDisplayNameProvider displayNameProvider;

  /**
   * New instance for a model with the given name
   *
   * @param aName the name of the model to build
   */
  public TLcdFeaturedDescriptorDataModelBuilder(String aName) {
    this(aName, TLcdCoreDataTypes.getDataModel());
  }

  /**
   * New instance for a model with the given name and dependencies.
   * Use for example to reuse certain existing complex types
   *
   * @param aName the name of the model to build
   * @param aDependencies initial dependencies in the model
   */
  public TLcdFeaturedDescriptorDataModelBuilder(String aName, TLcdDataModel... aDependencies) {
    dataModelBuilder = new TLcdDataModelBuilder(aName);
    displayNameProvider = new TLcdDataModelDisplayNameProvider();
    dataModelBuilder.displayNameProvider(displayNameProvider);
    // The array is kept as given; it is searched in order, so the first model with a matching
    // instance class wins.
    dependencies = aDependencies;
  }

  /**
   * Builds a new type from a featured descriptor and add it to the model
   *
   * @param aTypeName           the name of the type to build
   * @param aFeaturedDescriptor the featured descriptor to build the type from
   *
   * @return the datatype builder found or created for it.
   */
  public TLcdDataTypeBuilder buildType(String aTypeName, ILcdFeaturedDescriptor aFeaturedDescriptor) {
    String typeName = TLinDataObjectHelper.escape(aTypeName);
    TLcdDataTypeBuilder result = dataModelBuilder.typeBuilder(typeName);
    // An escaped name differs from the original, so the original text is kept as the display name.
    if (!typeName.equals(aTypeName)) {
      displayNameProvider.setDisplayName(result, aTypeName);
    }
    addFeatureProperties(result, aFeaturedDescriptor);
    return result;
  }

  /**
   * Creates the built data model
   *
   * @return the built data model
   */
  public TLcdDataModel createDataModel() {
    return dataModelBuilder.createDataModel();
  }

  private void addFeatureProperties(TLcdDataTypeBuilder aTypeBuilder, ILcdFeaturedDescriptor aFeaturedDescriptor) {
    Set<Class<?>> newPrimitiveTypes = new HashSet<Class<?>>();
    // A type name for an unknown feature class is only referenced here. Its primitive type is
    // created after the loop, so the property builder presumably resolves it by name lazily.
    for (int i = 0; i < aFeaturedDescriptor.getFeatureCount(); i++) {
      TLcdDataType type = typeForFeatureClass(aFeaturedDescriptor.getFeatureClass(i));
      String name = TLinDataObjectHelper.escape(aFeaturedDescriptor.getFeatureName(i));
      TLcdDataPropertyBuilder propertyBuilder;
      if (type != null) {
        // A matching type from a dependency is reused instead of creating a new primitive type.
        propertyBuilder = aTypeBuilder.addProperty(name, type);
      } else {
        String typeName = getTypeName(aFeaturedDescriptor.getFeatureClass(i));
        propertyBuilder = aTypeBuilder.addProperty(name, typeName);
        // Collected in a set so that a class used by several features produces a single type.
        newPrimitiveTypes.add(aFeaturedDescriptor.getFeatureClass(i));
      }
      if (!name.equals(aFeaturedDescriptor.getFeatureName(i))) {
        displayNameProvider.setDisplayName(propertyBuilder, aFeaturedDescriptor.getFeatureName(i));
      }
    }

    // Add new primitives
    addPrimitiveTypes(newPrimitiveTypes);
  }

  private TLcdDataType typeForFeatureClass(Class<?> aFeatureClass) {
    if (aFeatureClass.isPrimitive()) {
      // Boxing makes int and Integer fields resolve to the same type; for example, an int feature
      // matches a type whose instance class is Integer.
      return typeForFeatureClass(toBoxedClass(aFeatureClass));
    }
    TLcdDataType result = null;
    for (TLcdDataModel dataModel : dependencies) {
      result = findTypeInModel(aFeatureClass, dataModel);
      if (result != null) {
        break;
      }
    }
    return result;
  }

  private TLcdDataType findTypeInModel(Class<?> aFeatureClass, TLcdDataModel dataModel) {
    for (TLcdDataType type : dataModel.getTypes()) {
      // Compares by identity, so only an exact class matches; a subclass or interface does not.
      if (type.getInstanceClass() == aFeatureClass) {
        return type;
      }
    }
    return null;
  }

  /**
   * Uses the simple part of the binary name. "java.lang.Integer" gives "Integer", and a nested
   * class keeps its '$', which validateName then rejects.
   */
  private static String getTypeName(Class<?> aFeatureClass) {
    String result = aFeatureClass.getName();
    int index = result.lastIndexOf('.');
    if (index > 0) {
      result = result.substring(index + 1);
    }
    return result;
  }

  private void addPrimitiveTypes(Set<Class<?>> aNewPrimitiveTypes) {
    for (Class<?> clazz : aNewPrimitiveTypes) {
      dataModelBuilder.typeBuilder(getTypeName(clazz))
                      .instanceClass(clazz)
                      .primitive(true);
    }
  }

  /**
   * Only the eight primitive value types are mapped; any other class, including void.class, is
   * returned unchanged.
   */
  private static Class<?> toBoxedClass(Class<?> aClass) {
    if (aClass == Integer.TYPE) {
      return Integer.class;
    } else if (aClass == Short.TYPE) {
      return Short.class;
    } else if (aClass == Character.TYPE) {
      return Character.class;
    } else if (aClass == Long.TYPE) {
      return Long.class;
    } else if (aClass == Byte.TYPE) {
      return Byte.class;
    } else if (aClass == Double.TYPE) {
      return Double.class;
    } else if (aClass == Float.TYPE) {
      return Float.class;
    } else if (aClass == Boolean.TYPE) {
      return Boolean.class;
    }
    return aClass;
  }
}
