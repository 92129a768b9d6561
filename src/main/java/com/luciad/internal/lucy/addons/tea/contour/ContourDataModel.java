/*
 * Builds a static data model with two contour types, interval and valued, whose altitude
 * properties all use a primitive measure type. The static initialiser runs once, when the class is
 * first used, and the public type constants are read from the built model.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.util.iso19103.TLcdISO19103Measure;

public class ContourDataModel {

  public static final TLcdDataType intervalContourType;

  public static final TLcdDataType valuedContourType;

  private static final TLcdDataModel dataModel;

  public static final String ALTITUDE = "altitude";

  public static final String MIN_ALTITUDE = "minAltitude";

  public static final String MAX_ALTITUDE = "maxAltitude";

  /**
   * Shared with the builder so that the display names set below are attached to the properties of
   * the built model.
   */
  private static TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

  static {

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.vendor.example/datamodel/tea/contour"
    );
    builder.displayNameProvider(displayNameProvider);

    // interval contour
    TLcdDataTypeBuilder builder1 = builder.typeBuilder("IntervalContourType");
    // Property order sets the indexes: minAltitude gets index 0 and maxAltitude index 1, which
    // ContourDataObject relies on.
    displayNameProvider.setDisplayName(builder1.addProperty(MIN_ALTITUDE, "MeasureType"), "Minimum Altitude");
    displayNameProvider.setDisplayName(builder1.addProperty(MAX_ALTITUDE, "MeasureType"), "Maximum Altitude");

    // valued contour
    TLcdDataTypeBuilder builder2 = builder.typeBuilder("ValuedContourType");
    displayNameProvider.setDisplayName(builder2.addProperty(ALTITUDE, "MeasureType"), "Altitude");

    // measure
    TLcdDataTypeBuilder builder3 = builder.typeBuilder("MeasureType");
    // Being primitive with instance class TLcdISO19103Measure, every altitude property holds a
    // measure object.
    builder3.primitive(true).instanceClass(TLcdISO19103Measure.class);

    // build result
    dataModel = builder.createDataModel();
    // These names must match the ones given to typeBuilder, or the constants cannot be found.
    intervalContourType = dataModel.getDeclaredType("IntervalContourType");
    valuedContourType = dataModel.getDeclaredType("ValuedContourType");
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private ContourDataModel() {
    // no instances
  }

}
