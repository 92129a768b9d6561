/*
 * Builds the data models that describe SHP features. A static initializer creates one shared model
 * whose only type is the abstract AbstractFeatureType, and every type made by createDataModel
 * extends it. createDataModel turns parallel arrays of attribute names and Java classes into
 * properties by matching each class to a core data type, escaping names and keeping the raw names
 * as display names. The shape type code then decides whether instances are featured points or
 * featured shape lists. For shape lists, isPolygonShapeType and getShapeListElementClass supply
 * the list annotation.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.TLcdShapeListAnnotation;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for SHP data models.
 */
public class TLcdSHPDataTypes {

  /**
   * The abstract super type of the feature types of SHP data models.
   * @see #createDataModel(int, String, String[], Class[])
   */
  public static final TLcdDataType AbstractFeatureType;

  /**
   * Built once in the static initializer and shared by every caller; holds only the abstract
   * feature type.
   */
  private static final TLcdDataModel DATA_MODEL;

  /**
   * Only static members are used, so no instances are created.
   */
  private TLcdSHPDataTypes() {
  }

  /**
   * Returns the same shared instance on every call.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Finds the given class among the core data types.
   * @param aClass the class to find as a core data type.
   * @return the found core data type.
   */
  private static TLcdDataType findCoreDataType(Class<?> aClass) {
    // The search matches on exact class identity, so a subclass of a core type's instance class
    // does not match. When no declared core type has that instance class, an
    // IllegalArgumentException is thrown.
    Set<TLcdDataType> types = TLcdCoreDataTypes.getDataModel().getDeclaredTypes();
    for (TLcdDataType type : types) {
      if (type.getInstanceClass() == aClass) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unsupported feature class: " + aClass.getName());
  }

  /**
   * Keyed by shape interface and filled in the static block below.
   */
  private static final Map<Class<? extends ILcdShape>, String> dataTypeNames =
      new HashMap<Class<? extends ILcdShape>, String>();

  static {
    dataTypeNames.put(ILcd2DEditablePoint.class, "PointDataType");
    dataTypeNames.put(ILcd2DEditablePolyline.class, "PolylineDataType");
    dataTypeNames.put(ILcd2DEditablePolygon.class, "PolygonDataType");
    dataTypeNames.put(ILcd2DEditablePolypoint.class, "PolypointDataType");
    dataTypeNames.put(ILcd3DEditablePoint.class, "3DPointDataType");
    dataTypeNames.put(ILcd3DEditablePolyline.class, "3DPolylineDataType");
    dataTypeNames.put(ILcd3DEditablePolygon.class, "3DPolygonDataType");
    dataTypeNames.put(ILcd3DEditablePolypoint.class, "3DPolypointDataType");
    dataTypeNames.put(ILcdComplexPolygon.class, "ComplexPolygonDataType");

    // The abstract type must be declared on this builder before createDataModel is called, because
    // the type is then looked up by name in the built model.
    final TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/SHP");
    final TLcdDataTypeBuilder abstractFeatureBuilder = builder.typeBuilder("AbstractFeatureType");
    abstractFeatureBuilder.abstractType(true);
    DATA_MODEL = builder.createDataModel();
    // Taken from the built model rather than the builder, so the constant is the model's own type
    // instance.
    AbstractFeatureType = DATA_MODEL.getDeclaredType("AbstractFeatureType");
  }

  /**
   * aDataName names both the model and, after suffixing, its single type. The loop is driven by
   * aPropertyClasses.length, so aPropertyNames needs at least that many entries. The name gets the
   * suffix only when missing: "roads" becomes "roadsType", and "roadsType" stays as it is.
   */
  public static TLcdDataModel createDataModel(int aShapeType, String aDataName,
                                              String aPropertyNames[], Class<?> aPropertyClasses[]) {

    final TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aDataName);

    // Append "Type" to the name if it doesn't end with it yet.
    String typeName = aDataName;
    if (!typeName.endsWith("Type")) {
      typeName = typeName + "Type";
    }
    // Escaping runs after the suffix is added, so the suffix is part of the escaped name.
    typeName = TLinDataObjectHelper.escape(typeName);

    // Created lazily, so a model whose property names need no escaping gets no display name
    // provider.
    TLcdDataModelDisplayNameProvider provider = null;
    TLcdDataTypeBuilder typeBuilder =
        builder.typeBuilder(typeName).superType(TLcdSHPDataTypes.AbstractFeatureType);

    for (int i = 0; i < aPropertyClasses.length; i++) {
      String name = TLinDataObjectHelper.escape(aPropertyNames[i]);
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(name, findCoreDataType(aPropertyClasses[i]));
      // When escaping changed the name, the raw name is kept as the display name of that property.
      if (!name.equals(aPropertyNames[i])) {
        if (provider == null) {
          provider = new TLcdDataModelDisplayNameProvider();
          builder.displayNameProvider(provider);
        }
        provider.setDisplayName(propertyBuilder, aPropertyNames[i]);
      }
    }

    // All three point codes give a 2D featured point. Every other code goes to the shape list
    // branch, where an unsupported code such as NULL_SHAPE makes getShapeListElementClass throw.
    switch (aShapeType) {
    case TLcdSHPModelDescriptor.POINT:
    case TLcdSHPModelDescriptor.POINT_Z:
    case TLcdSHPModelDescriptor.POINT_M: {
      typeBuilder.instanceClass(TLcd2DEditableFeaturedPoint.class);
      // Set the factory to create the actual object.
      typeBuilder.dataObjectFactory(new ILcdDataObjectFactory() {
        // Each instance gets a fresh featured data object of the requested type to hold its
        // attribute values.
        public ILcdDataObject newInstance(TLcdDataType aType) {
          TLcd2DEditableFeaturedPoint result = new TLcd2DEditableFeaturedPoint();
          result.setFeatures(new TLcdFeaturedDataObject(aType));
          return result;
        }
      });
    }
    break;
    default: {
      typeBuilder.instanceClass(TLcdFeaturedShapeList.class);
      // Set the factory to create the actual object.
      typeBuilder.dataObjectFactory(new ILcdDataObjectFactory() {
        public ILcdDataObject newInstance(TLcdDataType aType) {
          TLcdFeaturedShapeList result = new TLcdFeaturedShapeList();
          result.setFeatures(new TLcdFeaturedDataObject(aType));
          return result;
        }
      });
      // Records whether the list's elements form polygons and which single element class they
      // have.
      typeBuilder.annotate(new TLcdShapeListAnnotation(
          isPolygonShapeType(aShapeType),
          new Class[]{getShapeListElementClass(aShapeType)}
      ));
    }
    }

    // The new type's super type comes from the shared model, so this model depends on it.
    return builder.createDataModel();
  }

  /**
   * Returns false only for the multipoint and polyline variants; any other code, including unknown
   * ones, gives true.
   */
  private static boolean isPolygonShapeType(int aShapeType) {
    switch (aShapeType) {
    case TLcdSHPModelDescriptor.MULTI_POINT:
    case TLcdSHPModelDescriptor.MULTI_POINT_Z:
    case TLcdSHPModelDescriptor.MULTI_POINT_M:
    case TLcdSHPModelDescriptor.POLYLINE:
    case TLcdSHPModelDescriptor.POLYLINE_Z:
    case TLcdSHPModelDescriptor.POLYLINE_M:
      return false;
    default:
      return true;
    }
  }

  /**
   * POLYLINE_Z maps to a 3D polyline while POLYLINE and POLYLINE_M map to a 2D one. All polygon
   * variants map to the complex polygon. Any code not listed, for example NULL_SHAPE (0), throws.
   */
  private static Class<? extends ILcdShape> getShapeListElementClass(int aShapeType) {
    switch (aShapeType) {
    case TLcdSHPModelDescriptor.POINT:
    case TLcdSHPModelDescriptor.POINT_Z:
    case TLcdSHPModelDescriptor.POINT_M:
      return TLcd2DEditableFeaturedPoint.class;
    case TLcdSHPModelDescriptor.MULTI_POINT:
    case TLcdSHPModelDescriptor.MULTI_POINT_M:
      return ILcdPolypoint.class;
    case TLcdSHPModelDescriptor.POLYLINE_M:
    case TLcdSHPModelDescriptor.POLYLINE:
      return ILcd2DEditablePolyline.class;
    case TLcdSHPModelDescriptor.POLYLINE_Z:
      return ILcd3DEditablePolyline.class;
    case TLcdSHPModelDescriptor.POLYGON_M:
    case TLcdSHPModelDescriptor.POLYGON:
    case TLcdSHPModelDescriptor.POLYGON_Z:
      return TLcdComplexPolygon.class;
    case TLcdSHPModelDescriptor.MULTI_POINT_Z:
      return ILcdPolypoint.class;
    default:
      throw new IllegalArgumentException("Unsupported shape type " + aShapeType);
    }
  }

}
