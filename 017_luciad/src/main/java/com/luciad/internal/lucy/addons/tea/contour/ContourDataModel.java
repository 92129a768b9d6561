/*
 * Builds one data model when the class loads and exposes its two contour types and the model
 * itself as statics. The interval type has minimum and maximum altitude properties, and the valued
 * type has a single altitude property. All of these properties use a shared primitive measure
 * type, and each gets a readable display name registered on one provider.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * Provides the data model definition for contour data models.
 */
public class ContourDataModel {

  public static final TLcdDataType INTERVAL_CONTOUR_TYPE;
  public static final TLcdDataType VALUED_CONTOUR_TYPE;

  private static final TLcdDataModel DATA_MODEL;

  public static final String ALTITUDE_PROPERTY = "altitude";
  public static final String MIN_ALTITUDE_PROPERTY = "minAltitude";
  public static final String MAX_ALTITUDE_PROPERTY = "maxAltitude";

  private static TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/tea/contour");

    // The names registered on this provider through setDisplayName below are the ones the built
    // model reports for each property.
    builder.displayNameProvider(displayNameProvider);

    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("IntervalContourType");
    displayNameProvider.setDisplayName(typeBuilder.addProperty(MIN_ALTITUDE_PROPERTY, "MeasureType"), "Minimum Altitude");
    displayNameProvider.setDisplayName(typeBuilder.addProperty(MAX_ALTITUDE_PROPERTY, "MeasureType"), "Maximum Altitude");

    typeBuilder = builder.typeBuilder("ValuedContourType");
    displayNameProvider.setDisplayName(typeBuilder.addProperty(ALTITUDE_PROPERTY, "MeasureType"), "Altitude");

    // MeasureType is used by name in the properties above before it is declared here; it becomes a
    // primitive type whose instances are TLcdISO19103Measure objects.
    builder.typeBuilder("MeasureType")
        .primitive(true)
        .instanceClass(TLcdISO19103Measure.class);

    DATA_MODEL = builder.createDataModel();
    // These lookups must use exactly the names passed to typeBuilder above.
    INTERVAL_CONTOUR_TYPE = DATA_MODEL.getDeclaredType("IntervalContourType");
    VALUED_CONTOUR_TYPE = DATA_MODEL.getDeclaredType("ValuedContourType");
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private ContourDataModel() {
  }
}
