package com.luciad.format.magneticnorth;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.L;
import com.luciad.util.ad;
import com.luciad.util.az;

import java.util.HashSet;
import java.util.Set;

/**
 * A data model that defines the data types of this format.
 */
public class MagneticNorthDataModel {

  public static final TLcdDataType MAGNETIC_NORTH_TYPE;
  public static final TLcdDataType SHAPE_TYPE;
  // cached properties
  static final TLcdDataProperty DECLINATION_PROPERTY;
  static final TLcdDataProperty SHAPE_PROPERTY;
  private static final TLcdDataModel dataModel;
  private static final String NAMESPACE = "http://www.luciad.com/datamodel/MagneticNorth";
  private static final String SHAPE_TYPE_NAME = "MagneticNorthShapeType";
  private static final String DECLINATION_NAME = "MagneticNorthDeclination";
  private static final String TYPE_NAME = "MagneticNorthType";
  private static final String SHAPE_NAME = "MagneticNorthShape";

  /**
   * Initializes the data model.
   */
  static {
    // register the model element names in the display name provider
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // Display names are attached to the builders, so they must be set before createDataModel() is
    // called.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE).displayNameProvider(displayNameProvider);

    displayNameProvider.setDisplayName(builder.typeBuilder(SHAPE_TYPE_NAME).instanceClass(L.class).primitive(true), "Shape Type");
    TLcdDataTypeBuilder typeBuilder = builder.
        typeBuilder(TYPE_NAME).instanceClass(ILcdDataObject.class)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Magnetic North Model Element");
    // The declination is a double tagged with ad.VaH, the same unit DeclinationMeasureProvider
    // attaches to its measures.
    displayNameProvider.setDisplayName(typeBuilder.addProperty(DECLINATION_NAME, TLcdCoreDataTypes.DOUBLE_TYPE)
        .annotate(new com.luciad.util.iso19103.i(ad.VaH)), "Magnetic North Declination");
    // Refers to the shape type by name, so SHAPE_TYPE_NAME must be declared in this same builder.
    displayNameProvider.setDisplayName(typeBuilder.addProperty(SHAPE_NAME, SHAPE_TYPE_NAME), "Magnetic North Shape");

    dataModel = builder.createDataModel();

    // store the model data types for easy access later on
    MAGNETIC_NORTH_TYPE = dataModel.getDeclaredType(TYPE_NAME);
    SHAPE_TYPE = dataModel.getDeclaredType(SHAPE_TYPE_NAME);

    // annotate the type with its shape property
    MAGNETIC_NORTH_TYPE.addAnnotation(new az(MAGNETIC_NORTH_TYPE.getProperty(SHAPE_NAME)));

    // store the properties for easy access
    DECLINATION_PROPERTY = MAGNETIC_NORTH_TYPE.getDeclaredProperty(DECLINATION_NAME);
    SHAPE_PROPERTY = MAGNETIC_NORTH_TYPE.getDeclaredProperty(SHAPE_NAME);
  }

  private MagneticNorthDataModel() {
  }

  /**
   * Returns the data model containing the types of this format.
   *
   * @return the data model that defines the format
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  static Set<TLcdDataType> getDataTypes() {
    // A new set on each call, holding only the feature type and not the shape type.
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    result.add(MAGNETIC_NORTH_TYPE);
    return result;
  }
}
