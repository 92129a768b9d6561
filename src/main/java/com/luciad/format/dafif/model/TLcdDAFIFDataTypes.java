/*
 * Builds one shared data model with a non-primitive type per DAFIF table name, whose instances are
 * ILcdAISFeatured, and exposes its Procedure type. createDataModel can build the same set of types
 * under another model name.
 */
package com.luciad.format.dafif.model;

import com.luciad.ais.model.ILcdAISFeatured;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * The kinds of objects of DAFIF data, one data type a DAFIF table: the element types of the DAFIF
 * models a decoder makes.
 */
public final class TLcdDAFIFDataTypes {

  /**
   * The names of the types, in the order of the DAFIF tables.
   */
  public static final String[] TYPE_NAMES = {"Airport", "Heliport", "VOR", "TACAN", "NDB", "DME", "Waypoint", "Procedure", "Runway", "Helipad",
                                             "Airspace", "SpecialUseAirspace", "ATSRoute", "MilitaryTrainingRoute", "Holding", "ORTCA",
                                             "ParachuteJumpArea"};

  /**
   * Must stay declared before Procedure: static fields initialise in order, and Procedure reads
   * this model.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel("http://www.luciad.com/dafif");

  public static final TLcdDataType Procedure = DATA_MODEL.getDeclaredType("Procedure");

  private TLcdDAFIFDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * @return a data model named aName that declares a type of each of {@link #TYPE_NAMES}, whose
   *         instances are aeronautical objects with features
   */
  public static TLcdDataModel createDataModel(String aName) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aName);
    // Type names come straight from TYPE_NAMES, so a name added there becomes a declared type of
    // every model built here.
    for (String name : TYPE_NAMES) {
      builder.typeBuilder(name).instanceClass(ILcdAISFeatured.class).primitive(false);
    }
    return builder.createDataModel();
  }
}
