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
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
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
 * Helper for converting DBF property classes to LuciadLightspeed datatypes and for creating
 * the data models of SHP data.
 */
public class TLcdSHPDataTypes {
  private final static TLcdDataModel DATA_MODEL;
  public final static TLcdDataType AbstractFeatureType;

  /**
   * Matches the exact instance class only, so subclasses find no type. A class with no core type
   * is rejected with IllegalArgumentException.
   */
  private static TLcdDataType findTypeByClass(Class<?> aClass) {
    Set<TLcdDataType> types = TLcdCoreDataTypes.getDataModel().getDeclaredTypes();
    for (TLcdDataType type : types) {
      if (type.getInstanceClass() == aClass) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unsupported feature class: " + aClass.getName());
  }

  private static final Map<Class<? extends ILcdShape>, String> shapeClassNames = new HashMap<>();

  static {
    shapeClassNames.put(ILcd2DEditablePoint.class, "PointDataType");
    shapeClassNames.put(ILcd2DEditablePolyline.class, "PolylineDataType");
    shapeClassNames.put(ILcd2DEditablePolygon.class, "PolygonDataType");
    shapeClassNames.put(ILcd2DEditablePolypoint.class, "PolypointDataType");
    shapeClassNames.put(ILcd3DEditablePoint.class, "3DPointDataType");
    shapeClassNames.put(ILcd3DEditablePolyline.class, "3DPolylineDataType");
    shapeClassNames.put(ILcd3DEditablePolygon.class, "3DPolygonDataType");
    shapeClassNames.put(ILcd3DEditablePolypoint.class, "3DPolypointDataType");
    shapeClassNames.put(ILcdComplexPolygon.class, "ComplexPolygonDataType");

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/SHP");
    // Abstract supertype shared by every type that createDataModel builds.
    builder.typeBuilder("AbstractFeatureType").abstractType(true);
    DATA_MODEL = builder.createDataModel();
    AbstractFeatureType = DATA_MODEL.getDeclaredType("AbstractFeatureType");
  }

  /**
   * <p>
   * Creates a data model for the given shape type, data name, property names and
   * property classes.
   * </p><p>
   * The data name must be non-null.
   * </p><p>
   * The property names must have the same length as the property classes argument.
   * </p>
   *
   * @param aShapeType       the shape type.
   * @param aDataName        the data name.
   * @param aPropertyNames   the property names.
   * @param aPropertyClasses the property classes.
   * @return the data model.
   */
  public static TLcdDataModel createDataModel(int aShapeType, String aDataName, String[] aPropertyNames, Class<?>[] aPropertyClasses) {
    return createDataModel(aShapeType, aDataName, aPropertyNames, aPropertyClasses, false);
  }

  /**
   * Creates the same data model as {@link #createDataModel(int, String, String[], Class[])}, but its
   * feature type declares only the interfaces of its instances (a data object, a point or a shape
   * list) and has no data object factory: the model that uses it creates its own instances.
   */
  public static TLcdDataModel createDataModelWithInterfaces(int aShapeType, String aDataName, String[] aPropertyNames, Class<?>[] aPropertyClasses) {
    return createDataModel(aShapeType, aDataName, aPropertyNames, aPropertyClasses, true);
  }

  private static TLcdDataModel createDataModel(int aShapeType, String aDataName, String[] aPropertyNames, Class<?>[] aPropertyClasses, boolean aInterfacesOnly) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aDataName);
    // The Type suffix is added once: Roads becomes RoadsType, and RoadsType stays unchanged.
    String typeName = aDataName;
    if (!typeName.endsWith("Type")) {
      typeName += "Type";
    }
    // Escaping happens after the suffix is added, so the suffix is part of the escaped name.
    typeName = TLinDataObjectHelper.escape(typeName);

    TLcdDataModelDisplayNameProvider provider = null;

    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(typeName).superType(AbstractFeatureType);
    for (int i = 0; i < aPropertyClasses.length; i++) {
      // Escaping may alter a DBF field name. The unaltered name is then kept as its display name.
      // The provider is created only for the first such name and reused for the rest.
      String name = TLinDataObjectHelper.escape(aPropertyNames[i]);
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(name, findTypeByClass(aPropertyClasses[i]));
      if (!name.equals(aPropertyNames[i])) {
        if (provider == null) {
          provider = new TLcdDataModelDisplayNameProvider();
          builder.displayNameProvider(provider);
        }
        provider.setDisplayName(propertyBuilder, aPropertyNames[i]);
      }
    }

    // Shape type 0 gives plain data objects, types 1, 11 and 21 give featured points, and every
    // other code gives a featured shape list.
    if (aInterfacesOnly) {
      if (aShapeType == 0) {
        typeBuilder.instanceClass(ILcdDataObject.class);
      } else if (aShapeType == 1 || aShapeType == 11 || aShapeType == 21) {
        typeBuilder.instanceClass(ILcdPoint.class);
      } else {
        typeBuilder.instanceClass(ILcdShapeList.class);
        typeBuilder.annotate(new TLcdShapeListAnnotation(isAnnotationEnabled(aShapeType), getShapeClass(aShapeType)));
      }
      return builder.createDataModel();
    }
    switch (aShapeType) { // Optimize with simpler feature type.
    case 0: // Null shape: only features (spatially unindexed)
      typeBuilder.instanceClass(ILcdDataObject.class);
      break;
    case 1:  // Featured point x
    case 11: // Featured point xyzm
    case 21: // Featured point xm
      typeBuilder.instanceClass(TLcd2DEditableFeaturedPoint.class);
      // Each new instance gets its own feature object of the requested type.
      typeBuilder.dataObjectFactory(new ILcdDataObjectFactory() {
        public ILcdDataObject newInstance(TLcdDataType aType) {
          TLcd2DEditableFeaturedPoint result = new TLcd2DEditableFeaturedPoint();
          result.setFeatures(new TLcdFeaturedDataObject(aType));
          return result;
        }
      });
      break;
    default: // Normal feature list.
      typeBuilder.instanceClass(TLcdFeaturedShapeList.class);
      typeBuilder.dataObjectFactory(new ILcdDataObjectFactory() {
        public ILcdDataObject newInstance(TLcdDataType aType) {
          TLcdFeaturedShapeList result = new TLcdFeaturedShapeList();
          result.setFeatures(new TLcdFeaturedDataObject(aType));
          return result;
        }
      });
      // getShapeClass throws IllegalArgumentException for codes it does not list, so the default
      // branch only accepts those shape types.
      typeBuilder.annotate(new TLcdShapeListAnnotation(isAnnotationEnabled(aShapeType), getShapeClass(aShapeType)));
    }

    return builder.createDataModel();
  }

  /**
   * Polyline and multi-point types are annotated with false; every other type is annotated with
   * true.
   */
  private static boolean isAnnotationEnabled(int aShapeType) {
    switch (aShapeType) {
    case 3:  // Polyline x
    case 8:  // Multi-point x
    case 13: // Polyline xyzm
    case 18: // Multi-point xyzm
    case 23: // Polyline xm
    case 28: // Multi-point xm
      return false;
    default:
      return true;
    }
  }

  /**
   * Maps a shape type code to the content class of its shape list. Any other code is rejected.
   */
  private static Class<? extends ILcdShape> getShapeClass(int aShapeType) {
    switch (aShapeType) {
    case 1:  // Featured point x
    case 11: // Featured point xyzm
    case 21: // Featured point xm
      return TLcd2DEditableFeaturedPoint.class;
    case 3:  // Featured polyline x
    case 23: // Featured polyline xm
      return ILcd2DEditablePolyline.class;
    case 5:  // Featured complex polygon x
    case 15: // Featured complex polygon xyzm
    case 25: // Featured complex polygon xm
      return TLcdComplexPolygon.class;
    case 8:  // Featured multi-point x
    case 28: // Featured multi-point xm
      return ILcdPolypoint.class;
    case 13: // Featured polyline xyzm
      return ILcd3DEditablePolyline.class;
    case 18: // Featured multi-point xyzm
      return ILcdPolypoint.class;
    default:
      throw new IllegalArgumentException("Unsupported shape type " + aShapeType);
    }
  }
}
