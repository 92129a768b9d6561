package com.luciad.format.magneticnorth;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdHasAShapeAnnotation;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

import java.util.HashSet;
import java.util.Set;

/**
 * Data types for magnetic north models.
 */
public class TLcdMagneticNorthDataTypes {

  /**
   * Data type for magnetic north model elements.
   */
  public static final TLcdDataType MagneticNorthType;

  /**
   * Data type for the shape of the magnetic north model elements.
   */
  public static final TLcdDataType MagneticNorthShapeType;

  /**
   * Data property reference for the declination property of {@link #MagneticNorthType}.
   */
  static final TLcdDataProperty DECLINATION_PROPERTY;

  /**
   * Data property reference for the shape property of {@link #MagneticNorthType}.
   */
  static final TLcdDataProperty SHAPE_PROPERTY;

  /**
   * Built once in the static initializer below and shared by every user of this class.
   */
  private static final TLcdDataModel DATA_MODEL;

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/MagneticNorth";

  private static final String SHAPE_TYPE_NAME = "MagneticNorthShapeType";

  private static final String DECLINATION_NAME = "MagneticNorthDeclination";

  private static final String TYPE_NAME = "MagneticNorthType";

  private static final String SHAPE_NAME = "MagneticNorthShape";


  static {
    // The provider collects the display names set on each type and property builder below. It is
    // attached to the model builder so the created model reports those names.
    final TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

    final TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(NAMESPACE)
        .displayNameProvider(displayNameProvider);

    // define shape type
    TLcdDataTypeBuilder dataTypeBuilder = dataModelBuilder.typeBuilder(SHAPE_TYPE_NAME)
                                                          .instanceClass(ILcdShape.class)
                                                          .primitive(true);
    // Primitive with instance class ILcdShape: shapes are stored as plain values, not as data
    // objects with properties of their own.
    displayNameProvider.setDisplayName(dataTypeBuilder, "Shape Type");

    // define magnetic north type
    dataTypeBuilder = dataModelBuilder.typeBuilder(TYPE_NAME)
                                      .instanceClass(ILcdDataObject.class)
                                      .primitive(false)
                                      .annotate(new TLcdHasAShapeAnnotation());
    // The annotation marks this type as carrying a shape; the shape property added below provides
    // it.
    displayNameProvider.setDisplayName(dataTypeBuilder, "Magnetic North Model Element");

    // define magnetic north declination
    TLcdDataPropertyBuilder dataPropertyBuilder = dataTypeBuilder.addProperty(DECLINATION_NAME, TLcdCoreDataTypes.DOUBLE_TYPE)
                                                                 .annotate(new UnitOfMeasureAnnotation(TLcdAngleUnit.DEGREE));
    displayNameProvider.setDisplayName(dataPropertyBuilder, "Magnetic North Declination");

    // define shape
    dataPropertyBuilder = dataTypeBuilder.addProperty(SHAPE_NAME, SHAPE_TYPE_NAME);
    // The shape property refers to its type by name, so SHAPE_TYPE_NAME must match the type
    // declared above.
    displayNameProvider.setDisplayName(dataPropertyBuilder, "Magnetic North Shape");

    // create data model
    DATA_MODEL = dataModelBuilder.createDataModel();

    // store references to declared types and properties
    MagneticNorthType = DATA_MODEL.getDeclaredType(TYPE_NAME);
    MagneticNorthShapeType = DATA_MODEL.getDeclaredType(SHAPE_TYPE_NAME);
    // Properties are looked up on the created type, so MagneticNorthType must be assigned before
    // these two lines.
    DECLINATION_PROPERTY = MagneticNorthType.getDeclaredProperty(DECLINATION_NAME);
    SHAPE_PROPERTY = MagneticNorthType.getDeclaredProperty(SHAPE_NAME);
  }

  /**
   * Only static members; no instances are made.
   */
  private TLcdMagneticNorthDataTypes() {
  }

  /**
   * Returns the data model instance for this class.
   *
   * @return the data model instance for this class.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Builds a new set on each call, holding only MagneticNorthType and not the shape type; callers
   * may change it freely.
   */
  static Set<TLcdDataType> getDataTypes() {
    Set<TLcdDataType> dataTypes = new HashSet<TLcdDataType>();
    dataTypes.add(MagneticNorthType);
    return dataTypes;
  }
}
