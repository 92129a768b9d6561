package com.luciad.internal.format.las;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.las.LasPointModel;

import java.awt.Color;

/**
 * Factory for creating LAS data models for a given point format. The data model is created when the factory is
 * instantiated and created again each time {@link #setColorEnabled} is called.
 */
public class LasDataModelFactory {

  private final LasPointFormat format;

  private TLcdDataModel dataModel;
  private boolean colorEnabled;

  /**
   * Creates a new factory for the given point format.
   *
   * @param aFormat The point format
   */
  public LasDataModelFactory(LasPointFormat aFormat) {
    format = aFormat;
    // Color starts enabled exactly when the format has color.
    colorEnabled = aFormat.hasColor();
    rebuildDataModel();
  }

  /**
   * Returns the point format.
   *
   * @return the point format.
   */
  public LasPointFormat getFormat() {
    return format;
  }

  /**
   * Sets whether color is included in the generated data model and regenerates the data model. Color is only included
   * if the point format has color.
   *
   * @param aColorEnabled True if color should be enabled, false otherwise
   */
  public void setColorEnabled(boolean aColorEnabled) {
    // Enabling color on a format without color leaves the model unchanged, because createDataModel
    // also requires format.hasColor(), yet isColorEnabled() then returns true.
    colorEnabled = aColorEnabled;
    rebuildDataModel();
  }

  /**
   * Returns true if color is enabled for the generated data model, false otherwise.
   *
   * @return true if color is enabled for the generated data model, false otherwise.
   */
  public boolean isColorEnabled() {
    return colorEnabled;
  }

  /**
   * Returns the current data model.
   *
   * @return the current data model.
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns the data type used by the current data model.
   *
   * @return the data type used by the current data model.
   */
  public TLcdDataType getDataType() {
    // Looked up by name in the current model. After a rebuild this returns a new type instance,
    // and types obtained earlier belong to the old model.
    return dataModel.getDeclaredType(getTypeName());
  }

  private String getTypeName() {
    // For example, "LAS_POINT_FORMAT_3".
    return "LAS_" + format.name();
  }

  private void rebuildDataModel() {
    dataModel = createDataModel();
  }

  private TLcdDataModel createDataModel() {

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(LasPointModel.FORMAT_NAME);

    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(getTypeName());

    typeBuilder.addProperty(LasPointModel.HEIGHT, TLcdCoreDataTypes.FLOAT_TYPE);
    typeBuilder.addProperty(LasPointModel.INTENSITY, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(LasPointModel.RETURN_NUMBER, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(LasPointModel.NUMBER_OF_RETURNS, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(LasPointModel.CLASSIFICATION_FLAGS, TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty(LasPointModel.SCAN_DIRECTION, TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty(LasPointModel.EDGE_OF_FLIGHT_LINE, TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty(LasPointModel.CLASSIFICATION, TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty(LasPointModel.USER_DATA, TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty(LasPointModel.SCAN_ANGLE, TLcdCoreDataTypes.FLOAT_TYPE);
    typeBuilder.addProperty(LasPointModel.POINT_SOURCE_ID, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(LasPointModel.EXTRA_BYTES, TLcdCoreDataTypes.BYTE_ARRAY_TYPE);

    if (format.isLas14()) {
      typeBuilder.addProperty(LasPointModel.SCANNER_CHANNEL, TLcdCoreDataTypes.BYTE_TYPE);
    }
    if (format.hasGpsTime()) {
      typeBuilder.addProperty(LasPointModel.GPS_TIME, TLcdCoreDataTypes.DOUBLE_TYPE);
    }
    if (format.hasColor() && colorEnabled) {
      // The Color type is declared in the model only when the COLOR property uses it.
      typeBuilder.addProperty(LasPointModel.COLOR, builder
          .typeBuilder("Color")
          .superType(TLcdCoreDataTypes.OBJECT_TYPE)
          .instanceClass(Color.class));
    }
    if (format.hasNir()) {
      typeBuilder.addProperty(LasPointModel.NIR, TLcdCoreDataTypes.INTEGER_TYPE);
    }
    if (format.hasWaveform()) {
      typeBuilder.addProperty(LasPointModel.RETURN_POINT_WAVEFORM_LOCATION, TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty(LasPointModel.XT, TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty(LasPointModel.YT, TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty(LasPointModel.ZT, TLcdCoreDataTypes.FLOAT_TYPE);
    }

    // Must run after all properties are added, so that every property, including the optional
    // ones, becomes non-nullable.
    typeBuilder.getDataPropertyBuilders().forEach(propertyBuilder -> propertyBuilder.nullable(false));
    // Must run after the loop above, which would otherwise make EXTRA_BYTES non-nullable again.
    typeBuilder.getDataPropertyBuilder(LasPointModel.EXTRA_BYTES).nullable(true);

    return builder.createDataModel();
  }

}
