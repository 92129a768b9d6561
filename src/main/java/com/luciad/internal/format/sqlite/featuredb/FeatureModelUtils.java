package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Factory class which turns a model in which each feature is represented by a simple JDB object in a model which
 * represents each feature by a SQLite Feature object that is linked to a data object in the dabatase. The IDs
 * of these data objects are thus known, allowing for efficient handling of each object/feature.
 */
public class FeatureModelUtils {

  /**
   * Turns the given model in a model whereby each feature is represented by a SQLite Feature object that is linked
   * to a data object in the dabatase. The IDs of these data objects are thus known, allowing for efficient handling
   * of each object/feature.
   *
   * @param model The model which must have its elements modeled by a simple JDB object
   * @return A model which represents each element as a SQLite feature object.
   */
  public static ILcdModel extendModel(ILcdModel model) {
    ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) model.getModelDescriptor();
    TLcdDataType type = descriptor.getModelElementTypes().iterator().next();
    if (FeatureTable.hasIdPrimaryKey(type)) {
      return model;
    }
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(descriptor.getDataModel().getName() + "_extended");
    String typeName = type.getName() + "_extended";
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(typeName);
    typeBuilder.superType(type);
    // A type that already declares _id is rejected, because the subtype adds its own _id.
    checkNoReservedId(type);
    addIdProperty(typeBuilder);
    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType extendedType = dataModel.getDeclaredType(typeName);
    TLcdDataModelDescriptor newDescriptor = new TLcdDataModelDescriptor(descriptor.getSourceName(), descriptor.getTypeName(), descriptor.getDisplayName(),
                                                dataModel, Collections.singleton(extendedType), Collections.emptySet());
    ILcdModelReference modelReference = model.getModelReference();
    return createModel(model, modelReference, newDescriptor, new IdentityElementMapper());
  }

  /**
   * Wraps a simple JDB model in a model which represents each feature by a SQLite Feature object that is linked
   * to a data object in the dabatase. The IDs of these data objects are thus known, allowing for efficient handling
   * of each object/feature.
   *
   * @param model The model which must have its elements modeled by a simple JDB object
   * @return A model which represents each element as a SQLite feature object.
   */
  public static ILcdModel wrapModel(ILcdModel model) {
    ILcdModelDescriptor fd = model.getModelDescriptor();
    TLcdDataModel dataModel = createDataModel((ILcdFeaturedDescriptor) fd, fd.getDisplayName(), fd.getTypeName(), TLcdCoreDataTypes.getDataModel());
    TLcdDataType type = findDeclaredType(dataModel, fd.getTypeName());
    TLcdDataModelDescriptor descriptor = new TLcdDataModelDescriptor(dataModel, Collections.singleton(type), Collections.emptySet());
    ILcdModelReference modelReference = model.getModelReference();
    return createModel(model, modelReference, descriptor, new FeatureObjectMapper(type));
  }

  /**
   * Must apply the same sanitizeName as createDataModel, or the lookup misses the declared type.
   */
  private static TLcdDataType findDeclaredType(TLcdDataModel dataModel, String typeName) {
    return dataModel.getDeclaredType(sanitizeName(typeName));
  }

  private static TLcdDataModel createDataModel(ILcdFeaturedDescriptor descriptor,
                                               String dataModelName, String typeName, TLcdDataModel... dms) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(dataModelName);
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(sanitizeName(typeName));
    typeBuilder.superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
    typeBuilder.instanceClass(TLcdFeaturedSingleShapeList.class);
    typeBuilder.primitive(false);
    // _id is added before the feature properties. FeatureObjectMapper fills values from index 1
    // and leaves index 0 for _id.
    addIdProperty(typeBuilder);

    Set<Class<?>> extraClasses = new HashSet<>();
    for (int i = 0; i < descriptor.getFeatureCount(); i++) {
      TLcdDataType jdbType = findType(descriptor.getFeatureClass(i), dms);
      String propertyName = sanitizeName(descriptor.getFeatureName(i));
      if (jdbType != null) {
        typeBuilder.addProperty(propertyName, jdbType);
      } else {
        String valueType = simpleName(descriptor.getFeatureClass(i));
        extraClasses.add(descriptor.getFeatureClass(i));
        typeBuilder.addProperty(propertyName, valueType);
      }
    }
    registerTypes(builder, extraClasses);
    return builder.createDataModel();
  }

  private static void addIdProperty(TLcdDataTypeBuilder typeBuilder) {
    typeBuilder.addProperty("_id", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.annotateFromFactory(new PrimaryKeyAnnotationFactory("_id", true));
  }

  private static void checkNoReservedId(TLcdDataType type) {
    List<String> propertyNames = type.getProperties().stream().map(TLcdDataProperty::getName).collect(Collectors.toList());
    if (propertyNames.contains("_id")) {
      throw new IllegalArgumentException("You can not use a property with name _id . This property name is reserved for the auto generated id.");
    }
  }

  /**
   * Every character that is not a letter or digit becomes '_': "road-name 2" gives "road_name_2".
   * Distinct names can map to the same result, such as "a-b" and "a b".
   */
  static String sanitizeName(String name) {
    StringBuilder builder = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c)) {
        c = '_';
      }
      builder.append(c);
    }
    return builder.toString();
  }

  private static void registerTypes(TLcdDataModelBuilder builder, Set<Class<?>> extraClasses) {
    for (Class<?> type : extraClasses) {
      builder.typeBuilder(simpleName(type)).instanceClass(type).primitive(true);
    }
  }

  /**
   * Strips the package: "java.lang.String" gives "String". Nested classes keep "Outer$Inner".
   */
  static String simpleName(Class<?> type) {
    String name = type.getName();
    int index = name.lastIndexOf('.');
    if (index > 0) {
      name = name.substring(index + 1);
    }
    return name;
  }

  private static TLcdDataType findType(Class<?> type, TLcdDataModel[] dms) {
    TLcdDataType jdbType = findTypeByClass(type, TLcdCoreDataTypes.getDataModel());
    if (jdbType != null) {
      for (TLcdDataModel dm : dms) {
        jdbType = findTypeByClass(type, dm);
        if (jdbType != null) {
          return jdbType;
        }
      }
      return jdbType;
    }
    return jdbType;
  }

  /**
   * Matches only the exact instance class, so subclasses do not match. The first matching type is
   * returned.
   */
  private static TLcdDataType findTypeByClass(Class<?> type, TLcdDataModel dataModel) {
    for (Iterator iterator1 = dataModel.getTypes().iterator(); iterator1.hasNext(); ) {
      TLcdDataType jdbType = (TLcdDataType) iterator1.next();
      if (jdbType.getInstanceClass() == type) {
        return jdbType;
      }
    }
    return null;
  }

  /**
   * Keeps indexed access when the source model is an IndexedModel.
   */
  private static MappedModel createModel(ILcdModel model, ILcdModelReference modelReference, ILcdModelDescriptor newDescriptor, ElementMapper mapper) {
    if (model instanceof ILcdIntegerIndexedModel) {
      return new MappedIndexedModel((ILcdIntegerIndexedModel) model, modelReference, newDescriptor, mapper);
    }
    return new MappedModel(model, modelReference, newDescriptor, mapper);
  }
}
