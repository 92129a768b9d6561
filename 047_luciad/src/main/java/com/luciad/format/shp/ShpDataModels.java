/*
 * Builds the data models that describe shapefile features. A static base model declares one
 * abstract supertype, and createFeatureModel or createLegacyModel each build a separate model with
 * a concrete subtype named after aName and one property per name/class pair. Both methods sanitize
 * the type and property names and record the original spelling as a display name when sanitizing
 * changed it. They then choose the instance class and object factory from the numeric shape type.
 * Both read abstractFeatureType, so they rely on the static block having run, which class
 * initialization ensures.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ClassSetAnnotation;
import com.luciad.shape.ClassSetOptionAnnotation;
import com.luciad.shape.MultiPointShape;
import com.luciad.shape.NamedFeatureDataObject;
import com.luciad.shape.PolygonShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.FeaturePoint2D;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.MutablePolypoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Oriented;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.geodesic.PointSequence;

import java.util.HashMap;
import java.util.Map;

public class ShpDataModels {
  private ShpDataModels() {
  }

  /**
   * Built once in the static block and declares only the abstract base type.
   */
  private static final TLcdDataModel dataModel;

  /**
   * Supertype shared by every type that createFeatureModel and createLegacyModel build.
   */
  public static final TLcdDataType abstractFeatureType;

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Compares instance classes by identity, so a subclass of a core type's class does not match;
   * any class without an exact match aborts the model build with IllegalArgumentException.
   */
  private static TLcdDataType findDataType(Class<?> aType) {
    for (TLcdDataType type : TLcdCoreDataTypes.getDataModel().getDeclaredTypes()) {
      if (type.getInstanceClass() == aType) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unsupported feature class: " + aType.getName());
  }

  /**
   * Filled in the static block below; that block must stay after this declaration, because static
   * initializers run in textual order and the map would otherwise still be null when put is
   * called.
   */
  private static final Map<Class<? extends ILcdShape>, String> typeNames = new HashMap<Class<? extends ILcdShape>, String>();

  static {
    typeNames.put(ILcd2DEditablePoint.class, "PointDataType");
    typeNames.put(MutablePolyline2D.class, "PolylineDataType");
    typeNames.put(MutableOrientedPointSequence2D.class, "PolygonDataType");
    typeNames.put(MutablePolypoint2D.class, "PolypointDataType");
    typeNames.put(ILcd3DEditablePoint.class, "3DPointDataType");
    typeNames.put(PointPairShape.class, "3DPolylineDataType");
    typeNames.put(Oriented.class, "3DPolygonDataType");
    typeNames.put(PointSequence.class, "3DPolypointDataType");
    typeNames.put(ILcdComplexPolygon.class, "ComplexPolygonDataType");

    // Only the abstract type is declared here; concrete feature types go into the separate models
    // built on each call to the create methods.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/SHP");

    builder.typeBuilder("AbstractFeatureType")
           .abstractType(true);

    dataModel = builder.createDataModel();
    // Reading the type back from the finished model gives the TLcdDataType instance that the
    // create methods use as supertype.
    abstractFeatureType = dataModel.getDeclaredType("AbstractFeatureType");
  }

  /**
   * The builder is named with the raw aName, while the type name gets a Type suffix and is
   * sanitized: aName roads yields model roads and type roadsType, and roadsType is kept as is.
   * aPropertyNames needs at least as many entries as aPropertyTypes, or the loop throws
   * ArrayIndexOutOfBoundsException.
   */
  public static TLcdDataModel createFeatureModel(int aShapeType, String aName, String[] aPropertyNames, Class<?>[] aPropertyTypes) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aName);
    if (!aName.endsWith("Type")) {
      aName += "Type";
    }
    aName = com.luciad.internal.dataobjects.DataObjects.sanitizeIdentifier(aName);
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(aName)
                                             .superType(abstractFeatureType);
    // Created lazily, so a model gets a display name provider only when sanitizing changed at
    // least one property name.
    TLcdDataModelDisplayNameProvider displayNameProvider = null;
    for (int i = 0; i < aPropertyTypes.length; i++) {
      String propertyName = com.luciad.internal.dataobjects.DataObjects.sanitizeIdentifier(aPropertyNames[i]);
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(propertyName, findDataType(aPropertyTypes[i]));
      // The property is stored under the sanitized name, and the original name is kept as its
      // display name.
      if (!propertyName.equals(aPropertyNames[i])) {
        if (displayNameProvider == null) {
          displayNameProvider = new TLcdDataModelDisplayNameProvider();
          builder.displayNameProvider(displayNameProvider);
        }
        displayNameProvider.setDisplayName(propertyBuilder, aPropertyNames[i]);
      }
    }
    // 0 gets a plain data object and 1, 11 and 21 get FeaturePoint2D; every other value gets
    // NamedFeatureDataObject annotated with the class from shapeClassFor, which throws for values
    // it does not list, such as 31.
    switch (aShapeType) {
      case 0:
        typeBuilder.instanceClass(ILcdDataObject.class);
        break;
      case 1:
      case 11:
      case 21:
        typeBuilder.instanceClass(FeaturePoint2D.class);
        typeBuilder.dataObjectFactory(new Shape2DFactory());
        break;
      default:
        typeBuilder.instanceClass(NamedFeatureDataObject.class);
        typeBuilder.dataObjectFactory(new Shape3DFactory());
        typeBuilder.annotate(new ClassSetAnnotation(hasMeasures(aShapeType), new Class[]{shapeClassFor(aShapeType)}));
        break;
    }

    return builder.createDataModel();
  }

  /**
   * Repeats the naming and property steps of createFeatureModel but picks other instance classes
   * and factories; its default case annotates with ILcdShape instead of calling shapeClassFor, so
   * an unlisted shape value does not throw here.
   */
  static TLcdDataModel createLegacyModel(int aShapeType, String aName, String[] aPropertyNames, Class<?>[] aPropertyTypes) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aName);
    if (!aName.endsWith("Type")) {
      aName += "Type";
    }
    aName = com.luciad.internal.dataobjects.DataObjects.sanitizeIdentifier(aName);
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(aName)
                                             .instanceClass(ILcdDataObject.class)
                                             .superType(abstractFeatureType);
    TLcdDataModelDisplayNameProvider displayNameProvider = null;
    for (int i = 0; i < aPropertyTypes.length; i++) {
      String propertyName = com.luciad.internal.dataobjects.DataObjects.sanitizeIdentifier(aPropertyNames[i]);
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(propertyName, findDataType(aPropertyTypes[i]));
      if (!propertyName.equals(aPropertyNames[i])) {
        if (displayNameProvider == null) {
          displayNameProvider = new TLcdDataModelDisplayNameProvider();
          builder.displayNameProvider(displayNameProvider);
        }
        displayNameProvider.setDisplayName(propertyBuilder, aPropertyNames[i]);
      }
    }
    // The instanceClass set on the builder above is overwritten in every case except 0.
    switch (aShapeType) {
      case 0:
        typeBuilder.instanceClass(ILcdDataObject.class);
        break;
      case 1:
      case 11:
      case 21:
        typeBuilder.instanceClass(PointDataObject.class);
        typeBuilder.dataObjectFactory(new Shape2DFactoryAlt());
        break;
      default:
        typeBuilder.instanceClass(ShapeDataObject3D.class);
        typeBuilder.dataObjectFactory(new Shape3DFactoryAlt());
        typeBuilder.annotate(new ClassSetOptionAnnotation(true, new Class[]{ILcdShape.class}));
        break;
    }

    return builder.createDataModel();
  }

  /**
   * Returns false for 3, 8, 13, 18, 23 and 28 and true for every other value, including unlisted
   * ones: 5 gives true, 13 gives false.
   */
  private static boolean hasMeasures(int aShapeType) {
    switch (aShapeType) {
      case 3:
      case 8:
      case 13:
      case 18:
      case 23:
      case 28:
        return false;
      default:
        return true;
    }
  }

  /**
   * Only called from createFeatureModel's default branch; 13 maps to PointPairShape, while 8, 18
   * and 28 all share MultiPointShape.
   */
  private static Class<? extends ILcdShape> shapeClassFor(int aShapeType) {
    switch (aShapeType) {
      case 1:
      case 11:
      case 21:
        return FeaturePoint2D.class;
      case 3:
      case 23:
        return MutablePolyline2D.class;
      case 5:
      case 15:
      case 25:
        return PolygonShape.class;
      case 8:
      case 28:
        return MultiPointShape.class;
      case 13:
        return PointPairShape.class;
      case 18:
        return MultiPointShape.class;
      default:
        throw new IllegalArgumentException("Unsupported shape type " + aShapeType);
    }
  }

}
