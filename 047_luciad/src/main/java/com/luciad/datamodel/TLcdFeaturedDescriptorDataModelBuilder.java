package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a data model whose types mirror feature schemas. Feature classes with no type in the
 * dependency models become primitive types of the new model.
 */
public class TLcdFeaturedDescriptorDataModelBuilder {

  private final TLcdDataModelBuilder dataModelBuilder;
  private final TLcdDataModel[] dataModels;
  private final TLcdDataModelDisplayNameProvider displayNameProvider;

  /**
   * Creates a data model with one type. The type gets a property for each feature of the given schema.
   *
   * @param uri            The URI of the new data model
   * @param typeName       The simple name of the only type in the new data model
   * @param featureSchema  A schema defining the properties of the only type in the new data model
   * @return the newly created model
   */
  public static TLcdDataModel createDataModel(String uri, String typeName, ILcdFeaturedDescriptor featureSchema) {
    TLcdFeaturedDescriptorDataModelBuilder b = new TLcdFeaturedDescriptorDataModelBuilder(uri);
    b.buildType(typeName, featureSchema);
    return b.createDataModel();
  }

  public TLcdFeaturedDescriptorDataModelBuilder(String uri) {
    // Uses only the core data types as dependency, so feature classes are resolved against those
    // types alone.
    this(uri, TLcdCoreDataTypes.getDataModel());
  }

  /**
   * Create a new builder that depends on the given data models.
   * @param name the name for the new data model
   * @param dataModels the dependency models
   */
  public TLcdFeaturedDescriptorDataModelBuilder(String name, TLcdDataModel... dataModels) {
    dataModelBuilder = new TLcdDataModelBuilder(name);
    displayNameProvider = new TLcdDataModelDisplayNameProvider();
    dataModelBuilder.displayNameProvider(displayNameProvider);
    this.dataModels = dataModels;
  }

  /**
   * Adds a type with the given name to the data model, with a property for each feature
   * of the given schema. Feature classes that have no type in the dependencies get a new
   * primitive type in the data model.
   *
   * @param name           The name of the new type
   * @param featureSchema  The schema defining the properties of the new type
   */
  public TLcdDataTypeBuilder buildType(String name, ILcdFeaturedDescriptor featureSchema) {
    String sanitizedName = DataObjects.sanitizeIdentifier(name);
    TLcdDataTypeBuilder tb = dataModelBuilder.typeBuilder(sanitizedName);
    // The display name is set only when sanitizing changed the name, so the original name stays
    // visible.
    if (!sanitizedName.equals(name))
      displayNameProvider.setDisplayName(tb, name);
    addProperties(tb, featureSchema);
    return tb;
  }

  /**
   * Create a new data model from current builder
   */
  public TLcdDataModel createDataModel() {
    return dataModelBuilder.createDataModel();
  }

  private void addProperties(TLcdDataTypeBuilder builder, ILcdFeaturedDescriptor featureSchema) {
    Set<Class<?>> unknownTypes = new HashSet<Class<?>>();
    for (int i = 0; i < featureSchema.getFeatureCount(); i++) {
      TLcdDataType type = findDataType(featureSchema.getFeatureClass(i));
      String featureName = featureSchema.getFeatureName(i);
      // The property name is sanitized, while sourceName below keeps the unchanged feature name.
      String referableName = DataObjects.sanitizeIdentifier(featureName);
      TLcdDataPropertyBuilder pb;
      if (type != null) {
        pb = builder.addProperty(referableName, type);
      } else {
        pb = builder.addProperty(referableName, simpleName(featureSchema.getFeatureClass(i)));
        // Collected in a set, so a class used by several features of this schema is registered as
        // a type once.
        unknownTypes.add(featureSchema.getFeatureClass(i));
      }
      pb.sourceName(featureName);
      ILcdISO19103UnitOfMeasure unit = featureSchema.getFeatureInfo(i);
      if (unit != null) {
        pb.annotate(new UnitOfMeasureAnnotation(unit));
      }
    }
    addPrimitiveTypes(unknownTypes);
  }

  private TLcdDataType findDataType(Class<?> type) {
    // Primitive classes are looked up by their wrapper, for example int as Integer, because
    // instance classes are matched by identity.
    if (type.isPrimitive())
      return findDataType(toWrapper(type));
    TLcdDataType result = null;
    // Dependencies are searched in the order given, and the first match wins.
    for (TLcdDataModel dataModel : dataModels) {
      result = findTypeInModel(type, dataModel);
      if (result != null)
        break;
    }
    return result;
  }

  private TLcdDataType findTypeInModel(Class<?> type, TLcdDataModel model) {
    for (TLcdDataType dt : model.getTypes()) {
      // This is an identity match, so a subclass of a type's instance class does not match.
      if (dt.getInstanceClass() == type)
        return dt;
    }
    return null;
  }

  /**
   * For example, "java.util.Date" gives "Date" and "a.Outer$Inner" gives "Outer$Inner". A name
   * without a dot after position zero is returned whole.
   */
  private static String simpleName(Class<?> cls) {
    String result = cls.getName();
    int lastDot = result.lastIndexOf('.');
    if (lastDot > 0) {
      result = result.substring(lastDot + 1);
    }
    return result;
  }

  private void addPrimitiveTypes(Set<Class<?>> unknownTypes) {
    Iterator<Class<?>> iter = unknownTypes.iterator();
    while (iter.hasNext()) {
      Class<?> t = iter.next();
      //Unknown type : register it
      TLcdDataTypeBuilder tb = dataModelBuilder.typeBuilder(simpleName(t));
      tb.instanceClass(t);
      tb.primitive(true);
    }
  }

  /**
   * Each of the eight primitive classes maps to its wrapper. Any other class is returned
   * unchanged.
   */
  private static Class<?> toWrapper(Class<?> type) {
    if (type == Integer.TYPE)
      return Integer.class;
    if (type == Short.TYPE)
      return Short.class;
    if (type == Character.TYPE)
      return Character.class;
    if (type == Long.TYPE)
      return Long.class;
    if (type == Byte.TYPE)
      return Byte.class;
    if (type == Double.TYPE)
      return Double.class;
    if (type == Float.TYPE)
      return Float.class;
    if (type == Boolean.TYPE)
      return Boolean.class;
    return type;
  }
}
